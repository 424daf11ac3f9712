/*
 * Fills list rows with the per-type payback entries of a payback list, recycling row views through
 * a tag-cached ViewHolder like the other project board adapters. Unlike the project detail payback
 * list, amounts are printed as received followed by 万元, and the return share gets a % suffix with
 * no number formatting. Both dates are cut to their first ten characters when present, and passed
 * through unchanged when null or empty.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectPayBackListBean;

public class ProjectPayBackSecondListAdapter extends IBaseAdapter<ProjectPayBackListBean.PrjrowsBean.TyprowsBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ProjectPayBackSecondListAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new ProjectPayBackSecondListAdapter.ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_project_pay_back_second_item,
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
            holder = (ProjectPayBackSecondListAdapter.ViewHolder) convertView.getTag();
        }
        // The return type, not a name field, fills the title view of the row.
        final ProjectPayBackListBean.PrjrowsBean.TyprowsBean bean = getItem(position);
        holder.namTxt.setText(bean.getReturntype());
        holder.conditionTxt.setText(bean.getConditon());
        holder.planretuernmoneyTxt.setText(bean.getPlanrenturnmoney()+"万元");
        holder.returnperTxt.setText(bean.getReturnper()+"%");
        // Only the date part (yyyy-MM-dd) is shown
        if (TextUtils.isEmpty(bean.getPlanreturndate())){
            holder.planreturndateTxt.setText(bean.getPlanreturndate());

        }else {
            holder.planreturndateTxt.setText(bean.getPlanreturndate().substring(0, 10));
        }
        holder.truereturnmoneyTxt.setText(bean.getTruereturnmoney()+"万元");
        // This uses the same null-or-empty guard as the planned date. A missing actual return date
        // is set directly, and setText with null shows an empty field rather than failing.
        if (TextUtils.isEmpty(bean.getTruereturndate())){
            holder.truereturndateTxt.setText(bean.getTruereturndate());

        }else {
            holder.truereturndateTxt.setText(bean.getTruereturndate().substring(0, 10));
        }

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
