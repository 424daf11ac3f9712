/*
 * Renders OuterSign items into outersign_list_item rows for the list screen, reusing each row's
 * ViewHolder from its tag.
 */
package net.telvonix.yygk.ui.ouersign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class OuterSignAdapter extends IBaseAdapter<OuterSign> {

    @Override
    public View getEmptyView() {
        // Returns null, so no separate view is supplied for an empty list.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the parent's layout
            // params without attaching the row twice.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.outersign_list_item, parent, false);
            holder.descText = (TextView) convertView.findViewById(R.id.item_wq_desc);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_wq_date);
            holder.hoursText = (TextView) convertView.findViewById(R.id.item_wq_hours);
            holder.stateText = (TextView) convertView.findViewById(R.id.item_wq_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OuterSign item = getItem(position);
        holder.descText.setText(item.wqdesc);
        holder.dateText.setText(item.wqdate);
        // The hours unit is appended as text, so a wqhours of "3" is shown as "3小时".
        holder.hoursText.setText(item.wqhours+"小时");
        // The approval node name is shown as the row's state.
        holder.stateText.setText(item.approvenode);
        return convertView;
    }

    static class ViewHolder {
        TextView descText; //描述文本
        TextView dateText; //日期时间
        TextView hoursText; //外勤时长
        TextView stateText; //流程状态
    }
}
