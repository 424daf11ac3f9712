/*
 * Binds each payback info entry of a project detail to one list row, using the ViewHolder pattern
 * through IBaseAdapter's getItemView hook. A row is inflated only when no recycled view is
 * offered. Its seven text views are looked up once and cached in the view's tag, and later binds
 * of a recycled row just rewrite their text. Both money amounts go through
 * StringUtils.splitNumberStringWithComma and get the 元 suffix, while names, conditions,
 * percentages and dates are shown as received.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;
import net.telvonix.yygk.util.StringUtils;

public class ProjectPayBackListAdapter extends IBaseAdapter<ProjectDetailBean.PaybackBean.InfoBean> {
    private DecimalFormat decimalFormatSecond = new DecimalFormat("0.00");

    /**
     * Supplies no separate empty-state view of its own.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // convertView is null only when the list has no row to recycle. The layout is then
        // inflated with attachToRoot false so the list adds it itself, and the findViewById
        // lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_project_pay_back_item,
                    parent, false);
            holder.namTxt = (TextView) convertView.findViewById(R.id.form_title_text);
            holder.conditionTxt = (TextView) convertView.findViewById(R.id.textCondition);
            holder.planretuernmoneyTxt = (TextView) convertView.findViewById(R.id.textPlanretuernmoney);
            holder.returnperTxt = (TextView) convertView.findViewById(R.id.textReturnper);
            holder.planreturndateTxt = (TextView) convertView.findViewById(R.id.textPlanreturndate);
            holder.truereturnmoneyTxt = (TextView) convertView.findViewById(R.id.textTruereturnmoney);
            holder.truereturndateTxt = (TextView) convertView.findViewById(R.id.textTruereturndate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never keeps text from the entry it
        // showed before.
        final ProjectDetailBean.PaybackBean.InfoBean bean = getItem(position);
        holder.namTxt.setText(bean.getNam());
        holder.conditionTxt.setText(bean.getCondition());
        holder.planretuernmoneyTxt.setText(StringUtils.splitNumberStringWithComma(bean.getPlanretuernmoney()) + "元");
        holder.returnperTxt.setText(bean.getReturnper());
        holder.planreturndateTxt.setText(bean.getPlanreturndate());
        holder.truereturnmoneyTxt.setText(StringUtils.splitNumberStringWithComma(bean.getTruereturnmoney()) + "元");
        holder.truereturndateTxt.setText(bean.getTruereturndate());
        return convertView;
    }

    class ViewHolder {
        TextView namTxt;
        TextView conditionTxt;
        TextView planretuernmoneyTxt;
        TextView returnperTxt;
        TextView planreturndateTxt;
        TextView truereturnmoneyTxt;
        TextView truereturndateTxt;
    }
}
