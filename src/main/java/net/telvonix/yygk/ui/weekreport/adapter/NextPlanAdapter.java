/*
 * Shows a week report's next-week plan items followed by its comments in one list, with a single
 * placeholder row when both lists are empty. getCount sets an emptiness flag, and getItemViewType
 * uses that flag to route each position to an editable plan row, a comment row or the placeholder.
 * Plan rows write typed fields straight into the NextBean objects through text watchers and write
 * date fields through a date picker callback. Work type, people and project choices are left to
 * subclass methods. Deleting a plan removes it locally after confirmation and records its number,
 * if it has one, for getDeletedMxs to report later.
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

public abstract class NextPlanAdapter extends BaseAdapter {
    /**
     * Shared with the caller: edits made in plan rows land in these bean objects, and deletions
     * remove entries from this list.
     */
    public List<WeekReportInfoBean.NextBean> nextBeanList;
    public List<ReportCommBean> reportCommBeanList;
    /**
     * Numbers of deleted plans that had one, kept in deletion order; this class only adds to it.
     */
    List<String> deletedMxs = new ArrayList<>();
    /**
     * Set on each getCount call and read by getItemViewType, so positions are classified against
     * the most recent count.
     */
    boolean isEmpty;
    /**
     * When false, every field in plan rows is disabled and the delete control is hidden.
     */
    boolean isCanEdit;
    private Context context;
    public NextPlanAdapter(Context context, boolean isCanEdit, List<WeekReportInfoBean.NextBean> nextBeanList, List<ReportCommBean> reportCommBeanList) {
        this.context = context;
        this.isCanEdit = isCanEdit;
        this.nextBeanList = nextBeanList;
        this.reportCommBeanList = reportCommBeanList;
    }

    @Override
    public int getCount() {
        // Plan rows come first, then comment rows: 4 plans and 1 comment give 5 rows.
        int count = nextBeanList.size() + reportCommBeanList.size();
        // Both lists empty still yields one row so the placeholder view can be shown in it.
        if (count == 0) {
            isEmpty = true;
            count = 1;
        } else isEmpty = false;
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound by position straight from the two lists, so no item object or id is
        // provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        // Type 0 is a plan row, 1 a comment row and 2 the empty placeholder; separate types keep a
        // recycled view from being handed to the wrong layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 plans, positions 0 to 3 are type 0 and position 4 onward is type 1; when isEmpty
        // is set, every position is type 2.
        return isEmpty ? 2 : position < nextBeanList.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comment positions are shifted to index the comment list: with 4 plans, position 4 binds
        // comment 0. The placeholder is built anew on each call and ignores convertView.
        return getItemViewType(position) == 0 ? getNextView(position, convertView, parent) :
                getItemViewType(position) == 1 ? getCommView(position - nextBeanList.size(), convertView, parent) :
                        Utils.getEmptyViewForListView(context);
    }

    private View getNextView(final int position, View convertView, ViewGroup parent) {
        NextHolder holder;
        final NextHolder finalViewHolder;
        // A new row inflates the layout once and caches its views in a holder stored in the view
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new NextHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.week_report_next_plan_item,
                            parent, false);
            holder.formTitleTxt = convertView.findViewById(R.id.form_title_text);
            holder.formDeleteTxt = convertView.findViewById(R.id.form_delete_text);
            holder.WorkTypeTxt = convertView.findViewById(R.id.textWorkType);
            holder.ContentTxt = convertView.findViewById(R.id.textContent);
            holder.OperatorTxt = convertView.findViewById(R.id.textOperator);
            holder.CooperTxt = convertView.findViewById(R.id.textCooper);
            holder.StarttimeTxt = convertView.findViewById(R.id.textStarttime);
            holder.EndtimeTxt = convertView.findViewById(R.id.textEndtime);
            holder.WorktimeTxt = convertView.findViewById(R.id.textWorktime);
            holder.PlaceTxt = convertView.findViewById(R.id.textPlace);
            holder.ProjectTxt = convertView.findViewById(R.id.textProject);
            convertView.setTag(holder);
        } else {
            holder = (NextHolder) convertView.getTag();
        }

        final WeekReportInfoBean.NextBean bean = nextBeanList.get(position);

        // Row titles are 1-based: position 0 shows (1).
        holder.formTitleTxt.setText(String.format("工作内容（%d）", position + 1));
        // The old watcher is removed before setText, so loading this bean's text into a recycled
        // view does not write it into the bean the view showed before. The new watcher then
        // captures the current bean.
        holder.ContentTxt.removeTextChangedListener(holder.watcher_content);
        holder.ContentTxt.setText(bean.getContent());
        holder.ContentTxt.addTextChangedListener(holder.watcher_content = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setContent(s.toString());
                    }
                });


        finalViewHolder = holder;
        // Work type, operator, cooperator and project are not typed; a click hands this row's
        // position and TextView to the subclass. selectPeople gets 0 for the operator field and 1
        // for the cooperator field.
        holder.WorkTypeTxt.setText(bean.getWorktype());
        holder.WorkTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWorkType(position, finalViewHolder.WorkTypeTxt);
            }
        });
        holder.OperatorTxt.setText(bean.getOperator());
        holder.OperatorTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeople(position, finalViewHolder.OperatorTxt, 0);
            }
        });
        holder.CooperTxt.setText(bean.getCooper());
        holder.CooperTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeople(position, finalViewHolder.CooperTxt, 1);
            }
        });
        // Start and end dates go through the date picker. Its callback copies whatever text the
        // TextView holds at that moment into the bean, so the bean changes only when that callback
        // runs, not on bind.
        holder.StarttimeTxt.setText(bean.getStarttime());
        holder.StarttimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView_new.pickDate(context, finalViewHolder.StarttimeTxt, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setStarttime(finalViewHolder.StarttimeTxt.getText().toString());
                    }
                });
            }
        });
        holder.EndtimeTxt.setText(bean.getEndtime());
        holder.EndtimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView_new.pickDate(context, finalViewHolder.EndtimeTxt, new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bean.setEndtime(finalViewHolder.EndtimeTxt.getText().toString());
                    }
                });
            }
        });
        // Worktime and place follow the same remove, set and re-add watcher order as the content
        // field.
        holder.WorktimeTxt.removeTextChangedListener(holder.watcher_worktime);
        holder.WorktimeTxt.setText(bean.getWorktime());
        holder.WorktimeTxt.addTextChangedListener(holder.watcher_worktime = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setWorktime(s.toString());
                    }
                });
        holder.PlaceTxt.removeTextChangedListener(holder.watcher_place);
        holder.PlaceTxt.setText(bean.getPlace());
        holder.PlaceTxt.addTextChangedListener(holder.watcher_place = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setPlace(s.toString());
                    }
                });
        holder.ProjectTxt.setText(bean.getProject());
        holder.ProjectTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProject(position, finalViewHolder.ProjectTxt);
            }
        });
        holder.ContentTxt.setEnabled(isCanEdit);
        holder.formDeleteTxt.setEnabled(isCanEdit);
        holder.formDeleteTxt.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so the position it captures matches the current
        // binding of the recycled view.
        holder.formDeleteTxt.setOnClickListener(new ItemSelectListener(position));
        holder.WorkTypeTxt.setEnabled(isCanEdit);
        holder.OperatorTxt.setEnabled(isCanEdit);
        holder.CooperTxt.setEnabled(isCanEdit);
        holder.StarttimeTxt.setEnabled(isCanEdit);
        holder.EndtimeTxt.setEnabled(isCanEdit);
        holder.WorktimeTxt.setEnabled(isCanEdit);
        holder.PlaceTxt.setEnabled(isCanEdit);
        holder.ProjectTxt.setEnabled(isCanEdit);
        // Read-only rows clear the hints on worktime, place, project and cooperator only; the
        // other fields keep theirs.
        if (!isCanEdit) {
            holder.WorktimeTxt.setHint("");
            holder.PlaceTxt.setHint("");
            holder.ProjectTxt.setHint("");
            holder.CooperTxt.setHint("");
        }
        return convertView;
    }

    /**
     * Subclass hook that receives the row position and the TextView showing the project.
     */
    protected abstract void selectProject(int position, TextView ProjectTxt);

    /**
     * PeopleType tells the subclass which field was tapped: 0 for operator, 1 for cooperator.
     */
    protected abstract void selectPeople(int position, TextView PeopleTxt, int PeopleType);

    /**
     * Receives the work type TextView.
     */
    protected abstract void selectWorkType(int position, TextView WorkTypeTxt);

    /**
     * Caches one plan row's views plus its three active text watchers, so the watchers can be
     * detached when the row is rebound.
     */
    class NextHolder {
        TextView formTitleTxt;
        TextView formDeleteTxt;
        TextView WorkTypeTxt;
        TextView ContentTxt;
        TextView OperatorTxt;
        TextView CooperTxt;
        TextView StarttimeTxt;
        TextView EndtimeTxt;
        TextView WorktimeTxt;
        TextView PlaceTxt;
        TextView ProjectTxt;
        SimpleTextWatcher watcher_content;
        SimpleTextWatcher watcher_worktime;
        SimpleTextWatcher watcher_place;
    }

    /**
     * The dialog uses the row's 1-based number. On confirm, the plan number is recorded before the
     * item is removed and the list is redrawn. No subclass call is made, so the removal is
     * reported only through getDeletedMxs.
     */
    private void showDeleteDialog(final int pos, final WeekReportInfoBean.NextBean bean) {
        new AlertDialog.Builder(context).setMessage(String.format("是否删除工作内容（%d）", pos + 1)).setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addDelMx(bean.getNextno());
                nextBeanList.remove(pos);
                notifyDataSetChanged();
            }
        }).create().show();
    }


    /**
     * Click handler bound to one row position; it reads that position's bean on click and reacts
     * only to the delete control's id.
     */
    class ItemSelectListener implements View.OnClickListener {
        int position;

        public ItemSelectListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            WeekReportInfoBean.NextBean bean = nextBeanList.get(position);
            switch (v.getId()) {
                case R.id.form_delete_text:
                    showDeleteDialog(position, bean);
                    break;
            }
        }
    }

    /**
     * Joins the recorded numbers with commas: A and B give "A,B", and none gives an empty string.
     */
    public String getDeletedMxs() {
        StringBuilder sb = new StringBuilder();
        for (String mxno : deletedMxs) {
            sb.append(mxno).append(",");
        }
        // Drops the trailing comma left by the loop; the check keeps an empty builder from being
        // trimmed.
        if (sb.length() > 0) {
            sb = sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    private void addDelMx(String mxno) {
        // Plans without a number are skipped, so only numbered plans are reported as deleted.
        if (!TextUtils.isEmpty(mxno)) {
            deletedMxs.add(mxno);
        }
    }


    /**
     * The position here is an index into the comment list, already shifted past the plans by
     * getView.
     */
    public View getCommView(int position, View convertView, ViewGroup parent) {
        CommHolder commHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comm_list_item, null);
            commHolder = new CommHolder();
            commHolder.label = convertView.findViewById(R.id.label);
            commHolder.comment_owner = convertView.findViewById(R.id.dynamic_comment_owner);
            commHolder.comment_time = convertView.findViewById(R.id.dynamic_comment_time);
            commHolder.comment_content = convertView.findViewById(R.id.dynamic_comment_content);
            commHolder.dynamic_comment_icon = convertView.findViewById(R.id.dynamic_comment_icon);
            convertView.setTag(commHolder);
        } else {
            commHolder = (CommHolder) convertView.getTag();
        }
        // The label is shown only above the first comment, so it acts as a header for the comment
        // section.
        if (position == 0) {
            commHolder.label.setVisibility(View.VISIBLE);
        } else {
            commHolder.label.setVisibility(View.GONE);
        }
        ReportCommBean bean = reportCommBeanList.get(position);
        commHolder.comment_owner.setText(bean.leadUsr);
        commHolder.comment_time.setText(bean.leadDtm);
        commHolder.comment_content.setText(bean.leadTxt);
        // A failed user lookup or avatar load shows the default avatar and is logged; the row is
        // still returned with its texts set.
        try {
            AVUser tempUser = CacheService.lookupUserByUserId(bean.leadUsrId);
            UserService.displayAvatar(tempUser, commHolder.dynamic_comment_icon);
        } catch (Exception e) {
            UserService.displayAvatar(null, commHolder.dynamic_comment_icon);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Cached views of one comment row, stored in the row's tag.
     */
    class CommHolder {
        public View label;
        public TextView comment_owner;
        public TextView comment_time;
        public TextView comment_content;
        public ImageView dynamic_comment_icon;
    }
}
