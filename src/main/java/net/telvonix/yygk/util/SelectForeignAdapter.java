/*
 * ListView adapter with one row per SelectInfo1, showing its name in a TextView and its check
 * value in a CheckBox; setList swaps the backing list and redraws.
 */
package net.telvonix.yygk.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

/**
 * SelectForeignActivity 的选项列表：每行显示名称和是否选中。
 */
public class SelectForeignAdapter extends BaseAdapter {

    private Context context;
    private List<SelectInfo1> list = new ArrayList<SelectInfo1>();

    public SelectForeignAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SelectInfo1> list) {
        // The list is stored as passed; a null list shows zero rows because getCount checks for
        // it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        // Rows are reused, but every bind sets both views, so a recycled row never keeps an old
        // name or check state.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.selectforeign_item, parent, false);
        }
        SelectInfo1 info = list.get(position);
        ((TextView) convertView.findViewById(R.id.select_item_name)).setText(info.name);
        ((CheckBox) convertView.findViewById(R.id.select_item_ck)).setChecked(info.check);
        return convertView;
    }
}
