/*
 * Binds rows for the report analysis list: each row shows the apply date, title, status name, the
 * period as "start 至 end" and the reporter, taking the RowsBean at its position from the
 * IBaseAdapter base class.
 */
package net.telvonix.yygk.ui.weekreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportListBean;
import net.telvonix.yygk.util.SplitUtil;

public class ReportAnalysisListAdapter extends IBaseAdapter<WeekReportListBean.RowsBean>{
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_analysis_list_item_adapter, parent, false);
            viewHolder.applytimeTxt = (TextView) convertView.findViewById(R.id.applytime);
            viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.reporttitle);
            viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.status);
            viewHolder.plantimeTxt = (TextView) convertView.findViewById(R.id.time);
            viewHolder.createrTxt = (TextView) convertView.findViewById(R.id.creater);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WeekReportListBean.RowsBean bean = getItem(position);
        viewHolder.applytimeTxt.setText(bean.getApplydate());
        viewHolder.titleTxt.setText(bean.getReporttitle());
        // The stored status is shown through SplitUtil.getNameBy1 rather than as stored.
        viewHolder.statusTxt.setText(SplitUtil.getNameBy1(bean.getStatus()));
        // Start and end are concatenated as they are, e.g. "A" and "B" give "A 至 B"; a null date
        // appears as the text null.
        viewHolder.plantimeTxt.setText(bean.getStartdate()+" 至 "+bean.getEnddate());
        viewHolder.createrTxt.setText(bean.getReporter());
        return convertView;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    class ViewHolder {
        TextView applytimeTxt, titleTxt, statusTxt, plantimeTxt, createrTxt;
    }
}
