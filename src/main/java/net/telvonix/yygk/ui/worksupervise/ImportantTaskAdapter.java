/*
 * Binds task rows from datas into list items, reusing recycled views through a ViewHolder stored
 * as the view's tag. Each row shows the content, a degree label and colour, the executor and plan
 * date through format strings, and a percentage text together with a matching progress bar.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;

/** 重要工作督办 适配器 */
public class ImportantTaskAdapter extends BaseListAdapter<TaskBean.RowsBean> {

    public ImportantTaskAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Only the first use of a convertView inflates the layout and looks up its children; recycled
     * views get their holder back from the tag, so every setter below must overwrite every field.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.layout_item_task, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_content);
            holder.tvDegree = (TextView) convertView.findViewById(R.id.tv_item_degree);
            holder.tvExecutor = (TextView) convertView.findViewById(R.id.tv_item_executor);
            holder.tvPlanDate = (TextView) convertView.findViewById(R.id.tv_item_plan_date);
            holder.tvProgress = (TextView) convertView.findViewById(R.id.tv_item_progress);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_item_status);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_item_task_supervise);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        TaskBean.RowsBean bean = datas.get(position);
        if (bean != null) {
            holder.tvContent.setText(bean.getTaskcontent());

            String degree = bean.getTaskdegree();
            // Degree codes map to labels: "0" gives 重要, "1" gives 紧急, and any other value gives
            // 督办.
            holder.tvDegree.setText(degree.equals("0") ? "重要" : degree.equals("1") ? "紧急" : "督办");

            // The background colour follows the same three-way split as the label: orange for "0",
            // red for "1", blue otherwise.
            holder.tvDegree.setBackgroundColor(degree.equals("0") ?
                    ctx.getResources().getColor(R.color.text_orange_F39800) : degree.equals("1") ?
                    ctx.getResources().getColor(R.color.text_red_E60012) :
                    ctx.getResources().getColor(R.color.text_blue_3399FF));

            holder.tvExecutor.setText(ctx.getString(R.string.task_supervision_item_executor, bean.getTaskexecutor()));
            holder.tvPlanDate.setText(ctx.getString(R.string.task_supervision_item_plan_date, bean.getTaskplandate()));
            holder.tvProgress.setText(bean.getTaskprogress() + "%");

            holder.tvStatus.setText(bean.getTmtstadsc());

            // The same progress string feeds both the "N%" text and the bar, so it must be a
            // decimal integer; Integer.valueOf throws NumberFormatException otherwise.
            holder.pb.setProgress(Integer.valueOf(bean.getTaskprogress()));
        }

        return convertView;
    }

    class ViewHolder {
        TextView tvContent;
        TextView tvExecutor;
        TextView tvPlanDate;
        TextView tvDegree;
        TextView tvProgress;
        TextView tvStatus;
        ProgressBar pb;
    }
}
