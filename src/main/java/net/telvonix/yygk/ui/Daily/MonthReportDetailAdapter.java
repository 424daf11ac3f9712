/*
 * Binds each month-report detail row to one list item, filling a numbered title, the plan content,
 * weight, progress, process number, executor, dates and acceptor. The row data and the context
 * come from the BaseListAdapter base class through datas and ctx, and getView reads datas at the
 * given position.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class MonthReportDetailAdapter extends BaseListAdapter<MonthReportDetailResp.RowsBean> {
    public MonthReportDetailAdapter(Context ctx) {
        super(ctx);
    }

    class ViewHolder {
        TextView tvTitle;       // 条目标题
        TextView tvContent;     // 计划内容
        TextView tvWeight;      // 权重
        TextView tvProgress;    // 当前进度
        TextView tvTaskNo;      // 工序编号
        TextView tvExecutor;    // 执行人
        TextView tvStartDate;   // 开始时间
        TextView tvEndDate;     // 结束时间
        TextView tvCheckPerson; // 验收人
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh item inflates the layout once and caches its nine TextViews in a ViewHolder
        // stored as the view's tag. A recycled convertView reuses that tag, so every field must be
        // rewritten below or it would keep the previous row's text.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_month_report_detail, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_plan_content);
            holder.tvWeight = (TextView) convertView.findViewById(R.id.tv_item_weight);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_item_progress);
            holder.tvTaskNo = (TextView) convertView.findViewById(R.id.tv_item_task_no);
            holder.tvExecutor = (TextView) convertView.findViewById(R.id.tv_item_executor);
            holder.tvStartDate = (TextView) convertView.findViewById(R.id.tv_item_start_date);
            holder.tvEndDate = (TextView) convertView.findViewById(R.id.tv_item_end_date);
            holder.tvCheckPerson = (TextView) convertView.findViewById(R.id.tv_item_check_person);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MonthReportDetailResp.RowsBean rowsBean = datas.get(position);

        // The title number is one-based: position 0 is shown as item 1 and position 4 as item 5,
        // passed as a string into the format resource.
        holder.tvTitle.setText(ctx.getString(R.string.item_month_report_detail_title, String.valueOf(position + 1)));
        holder.tvContent.setText(rowsBean.getContent());

        // Weight and progress go through format resources that supply any surrounding text, while
        // the remaining fields are set as raw strings from the row.
        holder.tvWeight.setText(ctx.getString(R.string.item_month_report_detail_weight, rowsBean.getWeight()));
        holder.tvProgress.setText(ctx.getString(R.string.item_month_report_detail_progress, rowsBean.getProgress()));

        holder.tvTaskNo.setText(rowsBean.getTasknumber());
        holder.tvExecutor.setText(rowsBean.getOperatorname());
        holder.tvStartDate.setText(rowsBean.getStartdate());
        holder.tvEndDate.setText(rowsBean.getEnddate());
        holder.tvCheckPerson.setText(rowsBean.getAcceptorname());

        return convertView;
    }
}
