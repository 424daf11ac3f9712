/*
 * Binds ranking-detail rows into recycled list items, caching each item's child views in a
 * ViewHolder tag. Each row shows a circular progress indicator with a percentage, the task
 * content, a shortened plan period, the task level as given, and the creator through a format
 * string.
 */
package net.telvonix.yygk.ui.worksupervise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.view.BaseListAdapter;
import net.telvonix.yygk.ui.view.CircleView;

/** 排名详情adapter */
public class RankInfoAdapter extends BaseListAdapter<RankInfoBean.RowsBean> {
    public RankInfoAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_rank_info, null);
            holder.cvProgress = (CircleView) convertView.findViewById(R.id.cv_progress);
            holder.tvProcress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvTaskLevel = (TextView) convertView.findViewById(R.id.tv_level);
            holder.tvCreator = (TextView) convertView.findViewById(R.id.tv_creator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RankInfoBean.RowsBean bean = datas.get(position);
        if (bean != null) {
            // The progress must be a decimal integer string, since Integer.valueOf parses it for
            // the circle.
            String taskprogress = bean.taskprogress;
            holder.tvProcress.setText(bean.taskprogress + "%");
            // Exactly "100" draws the circle and text in green; any other value, including a
            // differently written 100, uses orange, with grey as the circle's second colour in
            // both cases.
            if (taskprogress.equals("100")) {
                holder.cvProgress.setValue(Integer.valueOf(bean.taskprogress), R.color.project_green, R.color.text_black_999999);
                holder.tvProcress.setTextColor(ctx.getResources().getColor(R.color.project_green));
            } else {
                holder.cvProgress.setValue(Integer.valueOf(bean.taskprogress), R.color.oranger2, R.color.text_black_999999);
                holder.tvProcress.setTextColor(ctx.getResources().getColor(R.color.oranger2));
            }

            holder.tvContent.setText(bean.taskcontent);

            // Each plan time is split on '-', so a value in the form yyyy-MM-dd yields the year,
            // month and day parts.
            String[] splitStartTime = bean.taskplanstarttime.split("-");
            String[] splitEndTime = bean.taskplanendtime.split("-");
            // The dates are shown only when both split into exactly three parts; else the text is cleared.
            if (splitStartTime != null && splitEndTime != null && splitStartTime.length == 3 && splitEndTime.length == 3) {
                // The year is dropped and month and day are joined without a separator, giving
                // "MMdd~MMdd".
                holder.tvTime.setText(splitStartTime[1] + splitStartTime[2] + "~" + splitEndTime[1] + splitEndTime[2]);
            } else {
                holder.tvTime.setText("");
            }

            // The level text is shown as received, with no code-to-label mapping.
            holder.tvTaskLevel.setText(bean.tasklevel);
            holder.tvCreator.setText(ctx.getResources().getString(R.string.task_supervisor_rank_info_item_creator, bean.taskcreator));
        }

        return convertView;
    }

    class ViewHolder {
        CircleView cvProgress;
        TextView tvProcress;
        TextView tvContent;
        TextView tvTime;
        TextView tvTaskLevel;
        TextView tvCreator;
    }
}
