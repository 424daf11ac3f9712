/*
 * Adapts a list of ApprovelGridItem to grid cells showing the program name and a pending count.
 * setList replaces the backing list and refreshes, and getView reuses cells through a ViewHolder.
 */
package net.telvonix.yygk.ui.approval;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ApprovelGridItem;

/**
 * 流程审批首页九宫格：程序名称和数量
 */
public class ApprovalGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ApprovelGridItem> list = new ArrayList<ApprovelGridItem>();

    public ApprovalGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws the grid immediately.
     */
    public void setList(ArrayList<ApprovelGridItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty grid.
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approval_grid_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.approval_grid_item_name);
            holder.count = (TextView) convertView.findViewById(R.id.approval_grid_item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApprovelGridItem item = list.get(position);
        holder.name.setText(item.pgmName);
        // 数量为空或为0时不显示
        if (TextUtils.isEmpty(item.count) || "0".equals(item.count)) {
            holder.count.setVisibility(View.GONE);
        } else {
            // Visibility is set again on every bind because a recycled cell may have been hidden
            // for an earlier item.
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(item.count);
        }
        return convertView;
    }

    /**
     * Holds the two text views looked up once per inflated cell.
     */
    class ViewHolder {
        TextView name;
        TextView count;
    }
}
