/*
 * Renders each NameValueBean as a fixed-height, centred TextView that shows its Name and is
 * coloured by its isChecked flag. setGridInfos replaces the backing list and calls
 * notifyDataSetChanged so the grid rebinds. getView reuses convertView and sets layout, gravity
 * and text size only when it creates a new view. It then reapplies the text and both colours on
 * every bind.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.util.NameValueBean;

/**
 * 快捷时间段(全部/本周/上周/最近三周/最近四周)的格子;选中的一格高亮
 */
public class GridAdpter extends BaseAdapter {

    private Context context;
    /**
     * Never null: it starts empty and setGridInfos turns null into a new empty list, so getCount
     * and getView can always use it. A non-null list passed in is kept as given, not copied.
     */
    private List<NameValueBean> infos = new ArrayList<NameValueBean>();

    public GridAdpter(Context context) {
        this.context = context;
    }

    public void setGridInfos(List<NameValueBean> infos) {
        this.infos = infos == null ? new ArrayList<NameValueBean>() : infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            float density = context.getResources().getDisplayMetrics().density;
            // The height is 36dp converted to pixels, so a display density of 2.0 gives 72 px.
            // AbsListView.LayoutParams is used because the parent is an AbsListView.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (36 * density)));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
        }
        NameValueBean info = infos.get(position);
        textView.setText(info.Name);
        // Both colours are set on every bind, not only on creation, because a recycled view may
        // come from a cell with the opposite checked state.
        textView.setTextColor(info.isChecked ? Color.WHITE : Color.parseColor("#333333"));
        textView.setBackgroundColor(info.isChecked ? Color.parseColor("#1E90FF") : Color.parseColor("#F2F2F2"));
        return textView;
    }
}
