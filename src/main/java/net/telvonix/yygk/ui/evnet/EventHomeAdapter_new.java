/*
 * Binds a list of event entities to rows of the task-home item layout for a ListView. The caller
 * hands in data through setList, which redraws the list; getView then reuses recycled rows through
 * a ViewHolder and fills each one from the entity at that position. The statusShow value fixed at
 * construction decides, for every row, whether the person column shows the manager or the creator.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.EventEntity;
import net.telvonix.yygk.ui.view.CircleView;

/**
 * 事件列表:完成比例圆圈、标题、紧急度、等级、截止日期、负责人(statusShow 为 0)或创建人、执行状态
 */
public class EventHomeAdapter_new extends BaseAdapter {

    private Context context;
    /**
     * Only 0 is treated specially: it shows the manager with the "负责人" label, and any other value
     * shows the creator with "发起人".
     */
    private int statusShow;
    private List<EventEntity> data = new ArrayList<EventEntity>();

    public EventHomeAdapter_new(Context context, int statusShow) {
        this.context = context;
        this.statusShow = statusShow;
    }

    public void setList(List<EventEntity> data) {
        // A null list becomes an empty one so getCount never fails; otherwise the passed list
        // itself is kept, so the caller's later changes appear on the next notify.
        this.data = data == null ? new ArrayList<EventEntity>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views looked up once, then cached in the tag; a recycled
        // row takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.taskhome_adapter_item, null);
            holder = new ViewHolder();
            holder.progress = (CircleView) convertView.findViewById(R.id.taskhome_circle_progress);
            holder.number = (TextView) convertView.findViewById(R.id.taskhome_circle_number);
            holder.title = (TextView) convertView.findViewById(R.id.taskhome_item_title);
            holder.degree = (TextView) convertView.findViewById(R.id.taskhome_item_degree);
            holder.level = (TextView) convertView.findViewById(R.id.taskhome_item_level);
            holder.manager = (TextView) convertView.findViewById(R.id.taskhome_item_manager);
            holder.managerLabel = (TextView) convertView.findViewById(R.id.taskhome_item_manager_label);
            holder.endtime = (TextView) convertView.findViewById(R.id.taskhome_item_endtime);
            holder.status = (TextView) convertView.findViewById(R.id.taskhome_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EventEntity entity = data.get(position);
        // Strips the percent sign before parsing, and an empty value counts as 0. For example
        // "66.7%" becomes "66.7", parses to 66.7 and is cut to 66, so both the circle and the
        // label show 66%.
        String percent = TextUtils.isEmpty(entity.progresspercent) ? "0" : entity.progresspercent.replace("%", "");
        int value = 0;
        try {
            value = (int) Float.parseFloat(percent);
        } catch (NumberFormatException e) {
            value = 0;
        }
        holder.number.setText(value + "%");
        holder.number.setTextColor(context.getResources().getColor(R.color.event_detail_dot_green));
        holder.progress.setValue(value, R.color.event_detail_dot_green, R.color.base_color_text_gray);
        holder.title.setText(entity.eventtitle);
        holder.level.setText(entity.eventlevel);
        // Visibility is set in both branches because rows are recycled; a row that hid its degree
        // for one entity must show it again for the next.
        if (TextUtils.isEmpty(entity.eventdegree)) {
            holder.degree.setVisibility(View.GONE);
        } else {
            holder.degree.setVisibility(View.VISIBLE);
            holder.degree.setText(entity.eventdegree);
        }
        holder.endtime.setText(entity.eventendtime);
        if (statusShow == 0) {
            holder.managerLabel.setText("负责人：");
            holder.manager.setText(entity.eventmanager);
        } else {
            holder.managerLabel.setText("发起人：");
            holder.manager.setText(entity.eventcreator);
        }
        holder.status.setText(entity.eventprogress);
        holder.status.setVisibility(TextUtils.isEmpty(entity.eventprogress) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        CircleView progress;
        TextView number;
        TextView title;
        TextView degree;
        TextView level;
        TextView manager;
        TextView managerLabel;
        TextView endtime;
        TextView status;
    }
}
