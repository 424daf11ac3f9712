/*
 * Draws one receipt-plan row per CashSalePlanBean.RowsBean, filling a layout_sale_plan item with
 * the row's type, condition, planned and actual amounts, percentage and dates. Rows are numbered
 * by their position, and views are recycled through a ViewHolder kept in each view's tag.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.cashjournal.bean.CashSalePlanBean;
import net.telvonix.yygk.util.StringUtils;

public class CashSalePlanAdapter extends IBaseAdapter<CashSalePlanBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated and its child views are looked up once; a recycled convertView
        // brings its holder back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sale_plan, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.condition = (TextView) convertView.findViewById(R.id.condition);
            holder.plan = (TextView) convertView.findViewById(R.id.plan);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.planDate = (TextView) convertView.findViewById(R.id.plan_date);
            holder.fact = (TextView) convertView.findViewById(R.id.fact);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashSalePlanBean.RowsBean bean = getItem(position);
        // Numbering starts at one, so position 0 with type "A" shows "1.A".
        holder.title.setText((position + 1) + "." + bean.getReceiveTyp());
        holder.condition.setText(bean.getReceiveCondition());
        holder.plan.setText(StringUtils.splitNumberStringWithComma(bean.getPlanReceiveNum()) + "元");
        holder.rate.setText(bean.getReceivePercent() + "%");
        holder.planDate.setText(bean.getPlanReceiveDate());
        holder.fact.setText(StringUtils.splitNumberStringWithComma(bean.getTrueReceiveNum()) + "元");
        holder.date.setText(bean.getTrueReceiveDate());
        // TextUtils.isEmpty is true for both null and an empty string, so the "已回" mark appears
        // only when an actual receipt date is present.
        holder.state.setText(TextUtils.isEmpty(bean.getTrueReceiveDate()) ? "" : "已回");
        return convertView;
    }

    /**
     * Caches the eight text views of one item, so a recycled row is rebound without searching its
     * view tree again.
     */
    class ViewHolder {
        TextView title;
        TextView condition;
        TextView plan;
        TextView rate;
        TextView planDate;
        TextView fact;
        TextView date;
        TextView state;
    }
}
