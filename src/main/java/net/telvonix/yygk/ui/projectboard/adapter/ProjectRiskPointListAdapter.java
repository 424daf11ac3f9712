/*
 * Renders each risk point of a project as a row with its name, proposer, fixer, planned fix date
 * and measures, all shown exactly as the bean returns them. Row views are reused: a fresh layout
 * is inflated and its five text views are cached in the tag only when no recycled view is offered.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectRiskPointBean;

public class ProjectRiskPointListAdapter extends IBaseAdapter<ProjectRiskPointBean.RowsBean> {

    /**
     * Provides no separate empty view of its own.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_project_risk_point_item,
                    parent, false);
            holder.risknameTxt = (TextView) convertView.findViewById(R.id.riskname);
            holder.proposerTxt = (TextView) convertView.findViewById(R.id.textProposer);
            holder.fixpersonTxt = (TextView) convertView.findViewById(R.id.textFixperson);
            holder.planfixdateTxt = (TextView) convertView.findViewById(R.id.textPlanfixdate);
            holder.measuresTxt = (TextView) convertView.findViewById(R.id.textMeasures);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text view is reassigned on each bind, even with null values, so reused rows never
        // show text left over from an earlier item.
        final ProjectRiskPointBean.RowsBean bean = getItem(position);
        holder.risknameTxt.setText(bean.getRiskname());
        holder.proposerTxt.setText(bean.getProposer());
        holder.fixpersonTxt.setText(bean.getFixperson());
        holder.planfixdateTxt.setText(bean.getPlanfixdate());
        holder.measuresTxt.setText(bean.getMeasures());
        return convertView;
    }

    class ViewHolder {
        TextView risknameTxt;
        TextView proposerTxt;
        TextView fixpersonTxt;
        TextView planfixdateTxt;
        TextView measuresTxt;
    }
}
