/*
 * Backs a list view that shows a report's problem entries followed by its comment entries, with
 * one placeholder row when both lists are empty. Problem rows are editable forms: the description
 * and note fields write straight back into their ProblemBean through text watchers, the date
 * fields go through DateChooseView_new, and the other pick fields are handed to abstract select
 * hooks with the row position and the clicked view. Deleting a problem asks for confirmation,
 * removes it from the list and records its problem number, so getDeletedMxs can return those
 * numbers as one comma-separated string. The isEmpty flag set in getCount steers getItemViewType,
 * so row types depend on getCount having run since the lists last changed.
 */
package net.telvonix.yygk.ui.weekreport.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.view.DateChooseView_new;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportInfoBean;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

/**
 * Subclasses supply the four select hooks. The lists passed in are stored as given, so edits and
 * removals made here show up in the caller's lists.
 */
public abstract class ProblemAdapter extends BaseAdapter{
    private Context context;
    public List<WeekReportInfoBean.ProblemBean> problemBeanList;
    public List<ReportCommBean> reportCommBeanList;
    /**
     * Set on every getCount call and read by getItemViewType; true means both lists are empty and
     * the single row shown is the placeholder.
     */
    boolean isEmpty;
    /**
     * Controls whether problem-row fields are enabled and whether the delete button appears;
     * comment rows do not use it.
     */
    boolean isCanEdit;
    /**
     * Problem numbers of entries removed through the delete dialog, in removal order;
     * getDeletedMxs joins them.
     */
    List<String> deletedMxs=new ArrayList<>();
    public ProblemAdapter(Context context, boolean isCanEdit, List<WeekReportInfoBean.ProblemBean> problemBeanList,List<ReportCommBean> reportCommBeanList) {
        this.context = context;
        this.isCanEdit = isCanEdit;
        this.problemBeanList = problemBeanList;
        this.reportCommBeanList=reportCommBeanList;
    }

    @Override
    public int getCount() {
        // Problems come first and comments after them; when both are empty, one placeholder row is
        // reported instead of zero.
        int count=problemBeanList.size()+reportCommBeanList.size();
        if(count == 0){
            isEmpty = true;
            count =1;
        }
        else
            isEmpty = false;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a problem row, 1 a comment row and 2 the empty placeholder, so each kind gets
        // its own recycled views.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. 2 problems and 3 comments: positions 0–1 give type 0 and positions 2–4 give type 1.
        return isEmpty?2:position<problemBeanList.size()?0:1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Comment positions are shifted back by the problem count, so with 2 problems position 3
        // shows comment index 1.
        return getItemViewType(position)==0?getProblemView(position,convertView,parent):
                getItemViewType(position)==1?getCommView(position-problemBeanList.size(),convertView,parent): Utils.getEmptyViewForListView(context);
    }
    /**
     * Builds or reuses a problem form row and binds it to the bean at position; every listener is
     * reattached on each bind, so a recycled view acts on the current bean.
     */
    private View getProblemView(final int position, View convertView, ViewGroup parent){
        ProblemHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProblemHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_report_problem_item, parent, false);
            viewHolder.formTitleTxt = (TextView) convertView.findViewById(R.id.form_title_text);
            viewHolder.formDeleteTxt = (TextView) convertView.findViewById(R.id.form_delete_text);
            viewHolder.DecTxt = (TextView) convertView.findViewById(R.id.textDec);
            viewHolder.ImportantTxt = (TextView) convertView.findViewById(R.id.textImportant);
            viewHolder.UrgentTxt = (TextView) convertView.findViewById(R.id.textUrgent);
            viewHolder.AskerTxt = (TextView) convertView.findViewById(R.id.textAsker);
            viewHolder.DutyTxt = (TextView) convertView.findViewById(R.id.textDuty);
            viewHolder.SolvetimeTxt = (TextView) convertView.findViewById(R.id.textSolvetime);
            viewHolder.AsktimeTxt = (TextView) convertView.findViewById(R.id.textAsktime);
            viewHolder.StatusTxt = (TextView) convertView.findViewById(R.id.textStatus);
            viewHolder.NoteTxt = (TextView) convertView.findViewById(R.id.textNote);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProblemHolder) convertView.getTag();
        }
        // The listeners below capture this bean, so edits go to this entry and not to whatever the
        // recycled view showed before.
        final WeekReportInfoBean.ProblemBean bean = problemBeanList.get(position);
        // The title is 1-based: position 0 shows 问题（1）.
        viewHolder.formTitleTxt.setText(String.format("问题（%d）", position + 1));

        // The old watcher is detached before setText; otherwise setText would fire it and write
        // this bean's text into the bean the view showed previously.
        viewHolder.DecTxt.removeTextChangedListener(viewHolder.watcher_desc);
        viewHolder.DecTxt.setText(bean.getDec());
        // The new watcher is kept in the holder so the next bind of this view can remove it.
        viewHolder.DecTxt.addTextChangedListener(viewHolder.watcher_desc=new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bean.setDec(s.toString());
            }
        });

        final ProblemHolder finalViewHolder = viewHolder;
        viewHolder.ImportantTxt.setText(bean.getImportant());
        viewHolder.ImportantTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImportant(position, finalViewHolder.ImportantTxt);
            }
        });
        viewHolder.UrgentTxt.setText(bean.getUrgent());
        viewHolder.UrgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUrgent(position, finalViewHolder.UrgentTxt);
            }
        });
        viewHolder.AskerTxt.setText(bean.getAsker());
        viewHolder.AskerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 marks the asker field; the duty field below passes 1.
                selectPeople(position, finalViewHolder.AskerTxt, 0);
            }
        });
        viewHolder.DutyTxt.setText(bean.getDuty());
        viewHolder.DutyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeople(position, finalViewHolder.DutyTxt, 1);
            }
        });


        viewHolder.SolvetimeTxt.setText(bean.getSolvetime());
        viewHolder.SolvetimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback copies whatever text the view holds back into the bean, so the bean
                // changes only when that callback runs.
                DateChooseView_new.pickDate(context, finalViewHolder.SolvetimeTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setSolvetime(finalViewHolder.SolvetimeTxt.getText().toString());
                    }
                });
            }
        });


        viewHolder.AsktimeTxt.setText(bean.getAsktime());
        viewHolder.AsktimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView_new.pickDate(context, finalViewHolder.AsktimeTxt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setAsktime(finalViewHolder.AsktimeTxt.getText().toString());
                    }
                });
            }
        });


        viewHolder.StatusTxt.setText(bean.getStatus());
        viewHolder.StatusTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStatus(position, finalViewHolder.StatusTxt);
            }
        });


        // Same remove, set, add order as the description field, for the same reason.
        viewHolder.NoteTxt.removeTextChangedListener(viewHolder.watcher_note);
        viewHolder.NoteTxt.setText(bean.getNote());
        viewHolder.NoteTxt.addTextChangedListener(viewHolder.watcher_note=new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bean.setNote(s.toString());
            }
        });
        // 根据是否可以进行编辑设置组件的状态
        viewHolder.DecTxt.setEnabled(isCanEdit);
        viewHolder.formDeleteTxt.setEnabled(isCanEdit);
        viewHolder.formDeleteTxt.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        // A fresh listener holding this position is set on each bind, replacing the one from the
        // view's previous row.
        viewHolder.formDeleteTxt.setOnClickListener(new ItemSelectListener(position));
        viewHolder.ImportantTxt.setEnabled(isCanEdit);
        viewHolder.UrgentTxt.setEnabled(isCanEdit);
        viewHolder.AskerTxt.setEnabled(isCanEdit);
        viewHolder.DutyTxt.setEnabled(isCanEdit);
        viewHolder.SolvetimeTxt.setEnabled(isCanEdit);
        viewHolder.AsktimeTxt.setEnabled(isCanEdit);
        viewHolder.StatusTxt.setEnabled(isCanEdit);
        viewHolder.NoteTxt.setEnabled(isCanEdit);
        // Read-only rows clear the hints, so empty fields show nothing.
        if (!isCanEdit) {
            viewHolder.DecTxt.setHint("");
            viewHolder.NoteTxt.setHint("");
        }
        return convertView;
    }
    /**
     * Each select hook gets the clicked row's index in problemBeanList and the TextView that was
     * clicked; this adapter does not write those choices into the bean itself.
     */
    protected abstract void selectImportant(int pos, final TextView important);

    protected abstract void selectUrgent(int pos, final TextView urgent);

    /**
     * type is 0 for the asker field and 1 for the duty field.
     */
    protected abstract void selectPeople(int pos, final TextView people, int type);

    protected abstract void selectStatus(int pos, final TextView status);

    /**
     * Cancel does nothing. On confirm the problem number is recorded before the entry is removed,
     * and the redraw renumbers the later problems.
     */
    private void showDeleteDialog(final int pos, final WeekReportInfoBean.ProblemBean bean) {
        new AlertDialog.Builder(context)
                .setMessage(String.format("是否删除问题（%d）", pos + 1))
                .setNegativeButton("取消", null)
                .setPositiveButton(
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addDelMx(bean.getProblemno());
                                problemBeanList.remove(pos);
                                notifyDataSetChanged();
                            }
                        }).create().show();

    }
    /**
     * Joins the recorded numbers with commas and drops the trailing comma: ["A","B"] gives "A,B",
     * and nothing recorded gives an empty string. Duplicates are kept.
     */
    public String getDeletedMxs(){
        StringBuilder sb = new StringBuilder();
        for(String mxno: deletedMxs) {
            sb.append(mxno).append(",");
        }
        if(sb.length() > 0)
            sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    private void addDelMx(String mxno){
        // An entry with a null or empty problem number is still removed from the list but is not
        // recorded.
        if(!TextUtils.isEmpty(mxno)){
            deletedMxs.add(mxno);
        }
    }
    /**
     * position here is an index into reportCommBeanList, already offset by getView.
     */
    public View getCommView(int position, View convertView, ViewGroup parent){
        CommHolder commHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_comm_list_item, null);
            commHolder = new CommHolder();
            commHolder.label=convertView.findViewById(R.id.label);
            commHolder.comment_owner=(TextView)convertView.findViewById(R.id.dynamic_comment_owner);
            commHolder.comment_time=(TextView)convertView.findViewById(R.id.dynamic_comment_time);
            commHolder.comment_content=(TextView)convertView.findViewById(R.id.dynamic_comment_content);
            commHolder.dynamic_comment_icon=(ImageView) convertView.findViewById(R.id.dynamic_comment_icon);
            convertView.setTag(commHolder);
        } else {
            commHolder = (CommHolder) convertView.getTag();
        }
        // Only the first comment row shows the label, so it acts as a header above the comment
        // block.
        if(position==0)
            commHolder.label.setVisibility(View.VISIBLE);
        else
            commHolder.label.setVisibility(View.GONE);

        final ReportCommBean bean = reportCommBeanList.get(position);
        commHolder.comment_owner.setText(bean.leadUsr);
        commHolder.comment_time.setText(bean.leadDtm);
        commHolder.comment_content.setText(bean.leadTxt);
        // Any exception from the user lookup or avatar display falls back to displayAvatar with a
        // null user, so the row still binds instead of failing.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.leadUsrId);
            UserService.displayAvatar(tempUser,commHolder.dynamic_comment_icon);
        } catch (Exception e) {
            UserService.displayAvatar(null, commHolder.dynamic_comment_icon);
            e.printStackTrace();
        }

        return convertView;
    }


    /**
     * Caches a problem row's views plus the two text watchers currently attached, so a rebind can
     * detach them.
     */
    class ProblemHolder {
        TextView formTitleTxt, formDeleteTxt, DecTxt, ImportantTxt, UrgentTxt, AskerTxt, DutyTxt, SolvetimeTxt, AsktimeTxt, StatusTxt, NoteTxt;
        SimpleTextWatcher watcher_desc;
        SimpleTextWatcher watcher_note;
    }
    class CommHolder {
        public View               label;
        public TextView comment_owner,comment_time,comment_content;
        public ImageView dynamic_comment_icon;
    }

    /**
     * Click handler for the delete button, fixed to the position it was built with; it reads the
     * bean from problemBeanList at click time.
     */
    class ItemSelectListener implements View.OnClickListener {
        int position;
        public ItemSelectListener(int position){
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            final WeekReportInfoBean.ProblemBean bean = problemBeanList.get(position);
            // Only the delete button's id is handled; clicks from any other view do nothing.
            switch (v.getId()) {
                case R.id.form_delete_text:
                    showDeleteDialog(position, bean);
                    break;
            }

        }
    }

}
