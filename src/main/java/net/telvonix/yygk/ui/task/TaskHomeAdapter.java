/*
 * Binds TaskEntity items to task-list rows: a progress circle, content, level, an importance
 * badge, the planned date range, a creator or executor name and an optional approval status. The
 * date range takes characters 5 to 9 of each plan time, the month-day part of a yyyy-MM-dd value,
 * so both strings need at least 10 characters. The data list and the statusShow mode are replaced
 * together through setList, which triggers a redraw. Rows reuse views through a ViewHolder kept as
 * the view's tag, so getView sets every varying field on each call.
 */
package net.telvonix.yygk.ui.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.TaskEntity;
import net.telvonix.yygk.ui.view.CircleView;

/**
 * 任务列表页面adapter
 */

public class TaskHomeAdapter extends BaseAdapter {

    private List<TaskEntity> data;
    /**
     * Chooses the person column: 0 shows the creator, and any other value shows the executor.
     */
    private int statusShow;
    private Context context;

    /**
     * Read from the LoginUser preferences by both constructors, with an empty string when a key is
     * absent.
     */
    String userid, userName;

    private ItemBottomClickListener itemBottomClickListener = null;

    /**
     * Callback pair for a row's care and comment actions, each given an id string. Only the second
     * constructor stores an implementation.
     */
    public interface ItemBottomClickListener {
        void careClick(String eventno);

        void commentClick(String eventno);
    }

    public TaskHomeAdapter(Context context, int statusShow) {
        this.context = context;
        this.statusShow = statusShow;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "LoginUser", context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
    }

    public TaskHomeAdapter(Context context, int statusShow, ItemBottomClickListener itemBottomClickListener) {
        this.context = context;
        this.statusShow = statusShow;
        this.itemBottomClickListener = itemBottomClickListener;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "LoginUser", context.MODE_PRIVATE);
        userid = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");
    }

    public void setList(List<TaskEntity> data, int statusShow) {
        this.data = data;
        this.statusShow = statusShow;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows instead of failing when no list has been set yet.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // New rows inflate the layout and cache their child views once. Recycled rows take the
        // cached holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.taskhome_adapter_item, null);

            viewHolder.taskhome_circle_progress = (CircleView) convertView.findViewById(R.id.taskhome_circle_progress);
            viewHolder.taskhome_circle_number = (TextView) convertView.findViewById(R.id.taskhome_circle_number);
            viewHolder.taskhome_item_title = (TextView) convertView.findViewById(R.id.taskhome_item_title);
            viewHolder.taskhome_item_degree = (TextView) convertView.findViewById(R.id.taskhome_item_degree);
            viewHolder.taskhome_item_level = (TextView) convertView.findViewById(R.id.taskhome_item_level);
            viewHolder.taskhome_item_manager = (TextView) convertView.findViewById(R.id.taskhome_item_manager);
            viewHolder.taskhome_item_endtime = (TextView) convertView.findViewById(R.id.taskhome_item_endtime);
            viewHolder.taskhome_item_manager_label = (TextView) convertView.findViewById(R.id.taskhome_item_manager_label);
            viewHolder.taskhome_item_status = (TextView) convertView.findViewById(R.id.taskhome_item_status);

            /**
             * 风险标记默认有
             * */
            viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 圆圈内容
        if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
            viewHolder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
            viewHolder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        viewHolder.taskhome_circle_number.setText(data.get(position).taskprogress);
        // Runs after the green styling, so a delayed task always ends up with a red number, and
        // with a red circle when it has a progress value. This path parses taskprogress only when
        // it is not empty.
        if (data.get(position).taskstatus.trim().equals("延期")) {
            viewHolder.taskhome_circle_number.setTextColor(context.getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(data.get(position).taskprogress)) {
                viewHolder.taskhome_circle_progress.setValue(Integer.parseInt(data.get(position).taskprogress.replace("%", "")), R.color.red, R.color.red);
            }
        }

        // 任务级别
        viewHolder.taskhome_item_level.setText(data.get(position).tasklevel);

        // 任务内容
        viewHolder.taskhome_item_title.setText(data.get(position).taskcontent);

        // 重要程度标记
        if (data.get(position).taskdegree.equals("重要")) {
            // Each of the two recognised degrees gets its own badge drawable. taskdegree must not
            // be null here, because equals is called on it.
            viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);
            viewHolder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_3));
        } else if (data.get(position).taskdegree.equals("紧急")) {
            viewHolder.taskhome_item_degree.setVisibility(View.VISIBLE);
            viewHolder.taskhome_item_degree.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eventhome_degree_icon_2));
        } else {
            // Every branch sets visibility explicitly, because a recycled row may still show the
            // previous item's badge.
            viewHolder.taskhome_item_degree.setVisibility(View.GONE);
        }

        // 计划起止日期
        viewHolder.taskhome_item_endtime.setText(
                data.get(position).taskplanstarttime.substring(5, 10) + "~"
                + data.get(position).taskplanendtime.substring(5, 10));

        // The label and the name are set together, so a recycled row never keeps the other mode's
        // label.
        if (statusShow == 0) {
            viewHolder.taskhome_item_manager_label.setText("发起人：");
            viewHolder.taskhome_item_manager.setText(data.get(position).taskcreator);
        } else {
            viewHolder.taskhome_item_manager_label.setText("执行人：");
            viewHolder.taskhome_item_manager.setText(data.get(position).taskexecutor);
        }

        // 审批状态
        if (!TextUtils.isEmpty(data.get(position).taskapprovestatus)) {
            viewHolder.taskhome_item_status.setText(data.get(position).taskapprovestatus);
            viewHolder.taskhome_item_status.setVisibility(View.VISIBLE);
        } else {
            // Cleared as well as hidden, so a recycled row carries no stale status.
            viewHolder.taskhome_item_status.setText("");
            viewHolder.taskhome_item_status.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once per inflated row, so binding avoids repeated
     * findViewById calls.
     */
    class ViewHolder {
        public TextView taskhome_circle_number;
        public CircleView taskhome_circle_progress;

        public TextView taskhome_item_title;
        public TextView taskhome_item_degree;
        public TextView taskhome_item_level;
        public TextView taskhome_item_manager;
        public TextView taskhome_item_manager_label;
        public TextView taskhome_item_status;
        public TextView taskhome_item_endtime;
    }
}
