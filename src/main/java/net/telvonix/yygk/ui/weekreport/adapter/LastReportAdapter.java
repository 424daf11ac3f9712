/*
 * Shows a week report's last-week items followed by its comments in one list, with a single
 * placeholder row when both lists are empty. getCount sets an emptiness flag, and getItemViewType
 * uses that flag to route each position to an editable item row, a comment row or the placeholder.
 * Item rows write typed edits straight into the LastBean objects through text watchers. Picking
 * the done state, picking the responsible person and deleting numbered items are left to the
 * subclass through abstract methods. Deletion always goes through a confirmation dialog, and items
 * without a number are removed locally.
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

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportCommBean;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportInfoBean;
import net.telvonix.yygk.util.SimpleTextWatcher;
import net.telvonix.yygk.util.Utils;

public abstract class LastReportAdapter extends BaseAdapter {
    /**
     * Shared with the caller: edits made in item rows are written into these bean objects, and
     * local deletions remove entries from this list.
     */
    public List<WeekReportInfoBean.LastBean> lastBeanList;
    public List<ReportCommBean> reportCommBeanList;
    /**
     * Set on each getCount call and read by getItemViewType, so positions are classified against
     * the most recent count.
     */
    boolean isEmpty;
    /**
     * When false, every field in item rows is disabled, the delete control is hidden and the hints
     * are cleared.
     */
    boolean isCanEdit;
    private Context context;

    public LastReportAdapter(Context context, boolean isCanEdit, List<WeekReportInfoBean.LastBean> lastBeanList, List<ReportCommBean> reportCommBeanList) {
        this.context = context;
        this.isCanEdit = isCanEdit;
        this.lastBeanList = lastBeanList;
        this.reportCommBeanList = reportCommBeanList;
    }

    @Override
    public int getCount() {
        // Item rows come first, then comment rows: 2 items and 3 comments give 5 rows.
        int count = lastBeanList.size() + reportCommBeanList.size();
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
        // Type 0 is an item row, 1 a comment row and 2 the empty placeholder; separate types keep
        // a recycled view from being handed to the wrong layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 items, positions 0 and 1 are type 0 and position 2 onward is type 1; when isEmpty
        // is set, every position is type 2.
        return isEmpty ? 2 : position < lastBeanList.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comment positions are shifted to index the comment list: with 2 items, position 3 binds
        // comment 1. The placeholder is built anew on each call and ignores convertView.
        return getItemViewType(position) == 0 ? getLastView(position, convertView, parent) :
                getItemViewType(position) == 1 ? getCommView(position - lastBeanList.size(), convertView, parent) :
                        Utils.getEmptyViewForListView(context);
    }

    private View getLastView(final int position, View convertView, ViewGroup parent) {
        LastHolder holder;
        final LastHolder finalViewHolder;
        // A new row inflates the layout once and caches its views in a holder stored in the view
        // tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new LastHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.week_report_last_week_item, parent,
                            false);
            holder.formTitleTxt = convertView.findViewById(R.id.form_title_text);
            holder.formDeleteTxt = convertView.findViewById(R.id.form_delete_text);
            holder.PlanTypeTxt = convertView.findViewById(R.id.textPlanType);
            holder.textWorkContent = convertView.findViewById(R.id.textWorkContent);
            holder.DoneTxt = convertView.findViewById(R.id.textDoned);
            holder.ReasonTxt = convertView.findViewById(R.id.textReason);
            holder.MeasureTxt = convertView.findViewById(R.id.textMeasure);
            holder.DutyTxt = convertView.findViewById(R.id.textDuty);
            convertView.setTag(holder);
        } else {
            holder = (LastHolder) convertView.getTag();
        }

        final WeekReportInfoBean.LastBean bean = lastBeanList.get(position);

        // Row titles are 1-based: position 0 shows (1).
        holder.formTitleTxt.setText(String.format("工作内容（%d）", position + 1));
        // The old watcher is removed before setText, so loading this bean's text into a recycled
        // view does not write it into the bean the view showed before. The new watcher then
        // captures the current bean.
        holder.textWorkContent.removeTextChangedListener(holder.watcher_content);
        holder.textWorkContent.setText(bean.getContent());
        holder.textWorkContent.addTextChangedListener(holder.watcher_content = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setContent(s.toString());
                    }
                });

        finalViewHolder = holder;
        holder.PlanTypeTxt.setText(bean.getPlantype());
        holder.DoneTxt.setText(bean.getDone());
        // Done and duty values are not typed; a click hands this row's position and TextView to
        // the subclass, which picks the value.
        holder.DoneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDoned(position, finalViewHolder.DoneTxt);
            }
        });
        // Reason and measure follow the same remove, set and re-add order as the content field,
        // for the same reason.
        holder.ReasonTxt.removeTextChangedListener(holder.watcher_reason);
        holder.ReasonTxt.setText(bean.getReason());
        holder.ReasonTxt.addTextChangedListener(holder.watcher_reason = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setReason(s.toString());
                    }
                });
        holder.MeasureTxt.removeTextChangedListener(holder.watcher_measure);
        holder.MeasureTxt.setText(bean.getMeasure());
        holder.MeasureTxt.addTextChangedListener(holder.watcher_measure = new
                SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        bean.setMeasure(s.toString());
                    }
                });
        holder.DutyTxt.setText(bean.getDuty());
        holder.DutyTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPeople(position, finalViewHolder.DutyTxt);
            }
        });
        holder.textWorkContent.setEnabled(isCanEdit);
        holder.formDeleteTxt.setEnabled(isCanEdit);
        holder.formDeleteTxt.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so the position it captures matches the current
        // binding of the recycled view.
        holder.formDeleteTxt.setOnClickListener(new ItemSelectListener(position));
        holder.PlanTypeTxt.setEnabled(isCanEdit);
        holder.DoneTxt.setEnabled(isCanEdit);
        holder.ReasonTxt.setEnabled(isCanEdit);
        holder.MeasureTxt.setEnabled(isCanEdit);
        holder.DutyTxt.setEnabled(isCanEdit);
        // Read-only rows drop their hints so that empty fields show blank rather than placeholder
        // text.
        if (!isCanEdit) {
            holder.textWorkContent.setHint("");
            holder.DoneTxt.setHint("");
            holder.ReasonTxt.setHint("");
            holder.MeasureTxt.setHint("");
            holder.DutyTxt.setHint("");
        }
        return convertView;
    }

    /**
     * Subclass hook that receives the row position and the TextView showing the done state.
     */
    protected abstract void selectDoned(int position, TextView DoneTxt);

    protected abstract void selectPeople(int position, TextView DutyTxt);

    /**
     * Called only for items that carry a last number; removing the item and refreshing the list
     * are then up to the subclass.
     */
    protected abstract void deleteLast(int position, String lastno);
    /**
     * Caches one item row's views plus its three active text watchers, so the watchers can be
     * detached when the row is rebound.
     */
    class LastHolder {
        TextView formTitleTxt;
        TextView formDeleteTxt;
        TextView PlanTypeTxt;
        TextView textWorkContent;
        TextView DoneTxt;
        TextView ReasonTxt;
        TextView MeasureTxt;
        TextView DutyTxt;
        SimpleTextWatcher watcher_content;
        SimpleTextWatcher watcher_reason;
        SimpleTextWatcher watcher_measure;
    }

    /**
     * The dialog is worded with the same 1-based number as the row title; the cancel button does
     * nothing.
     */
    private void showDeleteDialog(final int pos, final WeekReportInfoBean.LastBean bean) {
        new AlertDialog.Builder(context).setMessage(String.format("是否删除工作内容（%d）", pos + 1)).setNegativeButton("取消",
                null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An item with no number is dropped from the list and the list is redrawn here; an
                // item that has a number goes to deleteLast instead.
                if (TextUtils.isEmpty(bean.getLastno())) {
                    lastBeanList.remove(pos);
                    notifyDataSetChanged();
                } else {
                    deleteLast(pos, bean.getLastno());
                }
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
            WeekReportInfoBean.LastBean bean = lastBeanList.get(position);
            switch (v.getId()) {
                case R.id.form_delete_text:
                    showDeleteDialog(position, bean);
                    break;
            }
        }
    }

    /**
     * The position here is an index into the comment list, already shifted past the items by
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
