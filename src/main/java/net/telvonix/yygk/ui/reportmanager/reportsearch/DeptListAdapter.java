/*
 * Shows a list of DeptBean as rows of department names. It inflates item_report_dept only when no
 * recycled view is offered. The list is held by reference, and a null list counts as zero rows.
 */
package net.telvonix.yygk.ui.reportmanager.reportsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * 部门列表:每行一个部门名(点进去看该部门人员的日报)
 */
public class DeptListAdapter extends BaseAdapter {

    private Context context;
    private List<DeptBean> list;

    public DeptListAdapter(Context context, List<DeptBean> list) {
        this.context = context;
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_dept, parent, false);
        }
        // No holder is kept, so this lookup runs on every bind. The text is always set, so a
        // reused row never keeps the previous department's name.
        TextView name = (TextView) convertView.findViewById(R.id.report_dept_name);
        name.setText(list.get(position).cstNam);
        return convertView;
    }
}
