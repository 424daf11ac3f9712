/*
 * Adapter for a single-column pick list: each row shows the item name and a tick image chosen from
 * its check field. The caller owns the list and its check values and this adapter only reads them,
 * so after changing ticks the caller needs setList or notifyDataSetChanged to redraw.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SelectInfo;

/**
 * 单选列表(项目、部门、常用语):名称 + 勾选标记(check 为 "1" 时选中)
 */
public class SelectAdapter extends BaseAdapter {

    private Context context;
    private List<SelectInfo> list = new ArrayList<SelectInfo>();

    public SelectAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SelectInfo> list) {
        // A null list becomes empty so getCount stays valid.
        this.list = list == null ? new ArrayList<SelectInfo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_adapter_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.select_item_name);
        ImageView check = (ImageView) convertView.findViewById(R.id.select_item_check);
        SelectInfo info = list.get(position);
        name.setText(info.name);
        // Only exactly "1" shows the tick; null or any other value shows the unticked image.
        check.setImageResource("1".equals(info.check) ? R.drawable.check_ok : R.drawable.check_ng);
        return convertView;
    }
}
