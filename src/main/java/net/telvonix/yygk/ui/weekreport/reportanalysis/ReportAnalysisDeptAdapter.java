/*
 * Binds a list of department statistics to rows that show the department name, a done/total count
 * and an arrow. The list reference is held directly: updateListView swaps it and redraws, while
 * getCount, getItem and getView all read it, so it must not be null. Rows are recycled through a
 * ViewHolder stored in each view's tag.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

public class ReportAnalysisDeptAdapter extends BaseAdapter {
    private List<ReportAnalysisBean.DeptsBean> deptList;
    private Context mContext;

    public ReportAnalysisDeptAdapter(Context context, List<ReportAnalysisBean.DeptsBean> list) {
        mContext = context;
        deptList = list;
    }

    public void updateListView(List<ReportAnalysisBean.DeptsBean> datas) {
        this.deptList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deptList.size();
    }

    @Override
    public Object getItem(int position) {
        return deptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids carry no meaning for this list.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated and its views are looked up only once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.report_analysis_dept_list_item, null);

            holder = new ViewHolder();
            holder.tvDept = (TextView) convertView
                    .findViewById(R.id.report_analysis_item_dept);
            holder.undopersonDept = (TextView) convertView
                    .findViewById(R.id.report_analysis_undo_done);
            holder.right_arrow = (TextView) convertView.findViewById(R.id.right_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both must be non-null, because the equals call below dereferences donecount.
        String donecount = deptList.get(position).getCstdone();
        String totalcount = deptList.get(position).getCsttotal();
        // A total of "0" hides the arrow; for example, a row reading (0/0) shows no arrow.
        if ("0".equals(totalcount)){
            holder.right_arrow.setVisibility(View.GONE);
        } else {
            holder.right_arrow.setVisibility(View.VISIBLE);
        }
        // The counts are compared as strings. For example, done "3" with total "5" colours the
        // count red, while "5" with "5" shows it in black.
        if (!donecount.equals(totalcount)){
            holder.undopersonDept.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            holder.undopersonDept.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // Rendered as (done/total), for example "(3/5)".
        holder.undopersonDept.setText("(" + donecount + "/" + totalcount + ")");

        holder.tvDept.setText(deptList.get(position).getCstname());
        return convertView;
    }

    static class ViewHolder {
        TextView tvDept, undopersonDept,right_arrow;

    }
}
