/*
 * Flattens three lists (work entries, tasks, then comments) into one ListView with three row types
 * in that fixed order. getItemViewType picks a section by comparing the position with running list
 * sizes, and getView subtracts the earlier sections' sizes so each builder gets a zero-based
 * index, where index 0 also shows the section label. The lists are held by reference, so the
 * owner's changes show after notifyDataSetChanged. A null listener makes work rows read-only: the
 * delete icon is hidden and the card is not clickable. Otherwise delete reports the work row's
 * position, and a card tap opens ReportWorkItemActivity with that entry.
 */
package net.telvonix.yygk.ui.reportmanager.reportpersonal.detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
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
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportWorkItemActivity;

public class ReportDetailAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SubLogBean> subLogBeanList;
    private List<TaskDataBean> taskDataBeanList;
    private List<ReportCommBean> reportCommBeanList;
    /**
     * When null, work rows are read-only; when set, it receives delete taps.
     */
    private OnDeleteItemListener listener;

    public interface OnDeleteItemListener {
        void onDelete(ViewGroup viewGroup, View view, int position);
    }

    public ReportDetailAdapter(Context context, List<SubLogBean> subLogBeanList, List<TaskDataBean> taskDataBeanList,
                               List<ReportCommBean> reportCommBeanList, OnDeleteItemListener listener) {
        this.context = context;
        this.subLogBeanList = subLogBeanList;
        this.taskDataBeanList = taskDataBeanList;
        this.reportCommBeanList = reportCommBeanList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The ListView header row is not counted here, because the ListView adds it outside the
        // adapter.
        return subLogBeanList.size() + taskDataBeanList.size() + reportCommBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; click handling instead reads row data from view tags set in
        // getWorkView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the three values getItemViewType returns, so that recycled rows are only
        // reused within the same section.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 work entries, 1 task and 3 comments: positions 0–1 give 0, position 2
        // gives 1, and positions 3–5 give 2.
        return position < subLogBeanList.size() ? 0 : position < (subLogBeanList.size() + taskDataBeanList.size()) ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With the same sizes, position 4 becomes comment index 4 − 2 − 1 = 1.
        return getItemViewType(position) == 0 ? getWorkView(position, convertView, parent) :
                getItemViewType(position) == 1 ? getTaskView(position - subLogBeanList.size(), convertView, parent) :
                        getCommView(position - subLogBeanList.size() - taskDataBeanList.size(), convertView, parent);
    }

    private View getWorkView(int position, View convertView, ViewGroup parent) {
        WorkHolder workHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_work, null);
            workHolder = new WorkHolder();
            workHolder.label = convertView.findViewById(R.id.label);
            workHolder.cardView = (CardView) convertView.findViewById(R.id.cardView);
            workHolder.prjNam = (TextView) convertView.findViewById(R.id.prjNam);
            workHolder.sublogTyp = (TextView) convertView.findViewById(R.id.sublogTyp);
            workHolder.sublogNote = (TextView) convertView.findViewById(R.id.sublogNote);
            workHolder.hours = (TextView) convertView.findViewById(R.id.hours);
            workHolder.prtlNam = (TextView) convertView.findViewById(R.id.prtlNam);
            workHolder.feeDetail = (TextView) convertView.findViewById(R.id.feeDetail);
            workHolder.imageDelete = (ImageView) convertView.findViewById(R.id.imageDelete);
            // Click listeners are attached once when the row is inflated, and the tags set on each
            // bind tell onClick which row was tapped.
            workHolder.imageDelete.setOnClickListener(this);
            workHolder.cardView.setOnClickListener(this);
            // The listener is checked only at inflate time; this is enough because the field is
            // set once in the constructor.
            if (listener == null) {
                workHolder.imageDelete.setVisibility(View.GONE);
                workHolder.cardView.setForeground(null);
                workHolder.cardView.setClickable(false);
            } else {
                workHolder.imageDelete.setVisibility(View.VISIBLE);
            }
            convertView.setTag(workHolder);
        } else {
            workHolder = (WorkHolder) convertView.getTag();
        }
        // The section label shows only on the first row of each section.
        if (position == 0) {
            workHolder.label.setVisibility(View.VISIBLE);
        } else {
            workHolder.label.setVisibility(View.GONE);
        }
        SubLogBean subLogBean = subLogBeanList.get(position);
        // "无" is written back into the shared bean, so the owner's list sees it too.
        if(TextUtils.isEmpty(subLogBean.prjNam)){
            subLogBean.prjNam = "无";
        }
        workHolder.prjNam.setText(subLogBean.prjNam);
        workHolder.sublogTyp.setText(subLogBean.sublogTyp);
        workHolder.sublogNote.setText(subLogBean.sublogNote);
        workHolder.hours.setText(subLogBean.hours + "小时");
        workHolder.prtlNam.setText(subLogBean.prtlNam);
        if(TextUtils.isEmpty(subLogBean.feeDetail)){
            subLogBean.feeDetail = "无";
        }
        workHolder.feeDetail.setText(subLogBean.feeDetail);
        // This is the index within the work section, which equals the adapter position because
        // work rows come first.
        workHolder.imageDelete.setTag(position);
        // The card carries its bean so that jumpTo can open the matching entry.
        workHolder.cardView.setTag(subLogBean);
        return convertView;
    }

    private View getTaskView(int position, View convertView, ViewGroup parent) {
        TaskHolder taskHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_report_detail_task, null);
            taskHolder = new TaskHolder();
            taskHolder.label = convertView.findViewById(R.id.label);
            taskHolder.taskNote = (TextView) convertView.findViewById(R.id.taskNote);
            taskHolder.hours = (TextView) convertView.findViewById(R.id.hours);
            taskHolder.percent = (TextView) convertView.findViewById(R.id.percent);
            convertView.setTag(taskHolder);
        } else {
            taskHolder = (TaskHolder) convertView.getTag();
        }
        if (position == 0) {
            taskHolder.label.setVisibility(View.VISIBLE);
        } else {
            taskHolder.label.setVisibility(View.GONE);
        }
        // position has already been offset by the work count in getView.
        TaskDataBean taskDataBean = taskDataBeanList.get(position);
        taskHolder.taskNote.setText(taskDataBean.taskNote);
        taskHolder.hours.setText(taskDataBean.hours + "小时");
        taskHolder.percent.setText(taskDataBean.percent + "%");
        return convertView;
    }

    public View getCommView(int position, View convertView, ViewGroup parent) {
        CommHolder commHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_comm_list_item, null);
            commHolder = new CommHolder();
            commHolder.label = convertView.findViewById(R.id.label);
            commHolder.comment_owner = (TextView) convertView.findViewById(R.id.dynamic_comment_owner);
            commHolder.comment_time = (TextView) convertView.findViewById(R.id.dynamic_comment_time);
            commHolder.comment_content = (TextView) convertView.findViewById(R.id.dynamic_comment_content);
            commHolder.dynamic_comment_icon = (ImageView) convertView.findViewById(R.id.dynamic_comment_icon);
            convertView.setTag(commHolder);
        }else{
            commHolder = (CommHolder) convertView.getTag();
        }
        if (position == 0) {
            commHolder.label.setVisibility(View.VISIBLE);
        } else {
            commHolder.label.setVisibility(View.GONE);
        }
        ReportCommBean bean = reportCommBeanList.get(position);
        commHolder.comment_owner.setText(bean.leadUsr);
        commHolder.comment_time.setText(bean.leadDtm);
        commHolder.comment_content.setText(bean.leadTxt);
        AVUser tempUser;
        try {
            // Any exception from the user lookup or the avatar display is caught, so the text
            // fields of the row are still bound.
            tempUser = CacheService.lookupUserByUserId(bean.leadUsrId);
            UserService.displayAvatar(tempUser, commHolder.dynamic_comment_icon);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return convertView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageDelete:
                // This is reached only when a listener exists, because the icon is GONE otherwise;
                // the ViewGroup argument is always passed as null.
                int pos = (int) v.getTag();
                listener.onDelete(null, v, pos);
                break;
            case R.id.cardView:
                // Cards are made non-clickable when there is no listener, so this is reached only
                // in editable mode.
                jumpTo((SubLogBean) v.getTag());
                break;
        }
    }

    private void jumpTo(SubLogBean item) {
        Intent intent = new Intent(context, ReportWorkItemActivity.class);
        // The whole bean is passed as a Serializable extra, along with its logNo.
        intent.putExtra("logNo", item.logNo);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    /**
     * The holders are stored in the row's tag so recycled rows skip findViewById.
     */
    class WorkHolder {
        View label;
        CardView cardView;
        TextView prjNam;
        TextView sublogTyp;
        TextView sublogNote;
        TextView hours;
        TextView prtlNam;
        TextView feeDetail;
        ImageView imageDelete;
    }

    class TaskHolder {
        View label;
        TextView taskNote;
        TextView hours;
        TextView percent;
    }

    class CommHolder {
        public View label;
        public TextView comment_owner;
        public TextView comment_time;
        public TextView comment_content;
        public ImageView dynamic_comment_icon;
    }

}
