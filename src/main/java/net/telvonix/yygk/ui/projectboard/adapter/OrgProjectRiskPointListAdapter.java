/*
 * Renders one row per risk type, each showing the type name above a nested list of that type's
 * risk points. Views are recycled through a holder, but the nested list gets a fresh child adapter
 * on every bind.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.OrgProjectRiskPointBean;
import net.telvonix.yygk.ui.view.ExpandListView;

public class OrgProjectRiskPointListAdapter extends IBaseAdapter<OrgProjectRiskPointBean.RowsBean> {

    private ProjectRiskPointListAdapter adapter;

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.activityt_org_project_risk_point_item, viewGroup, false);
            holder.risktypeTxt = (TextView) view.findViewById(R.id.risktype);
            holder.childlistview = (ExpandListView) view.findViewById(R.id.listview_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrgProjectRiskPointBean.RowsBean bean = getItem(i);
        holder.risktypeTxt.setText(bean.getRisktype());
        // A new child adapter per bind means a recycled row cannot show the previous row's points.
        // The field only ever holds the adapter of the last row bound. An empty riskrows list
        // leaves the new adapter empty.
        adapter = new ProjectRiskPointListAdapter();
        holder.childlistview.setAdapter(adapter);
        if (bean.getRiskrows().size() > 0) {
            adapter.setObjects(bean.getRiskrows());
        }
        return view;
    }

    class ViewHolder {
        TextView risktypeTxt;
        ExpandListView childlistview;
    }


}
