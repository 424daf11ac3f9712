/*
 * Lists a project's risks, one row each, with the risk name and an indicator text and icon derived
 * from its level. Rows are recycled through a tag-cached ViewHolder.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectDetailBean;

public class ProjectRiskListAdapter extends IBaseAdapter<ProjectDetailBean.RsikBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_detail_risk_list_item_adapter,
                    parent, false);
            holder.risknameTxt = (TextView) convertView.findViewById(R.id.risk_name);
            holder.riskdecTxt = (TextView) convertView.findViewById(R.id.alert_dec);
            holder.risklevelImg = (ImageView) convertView.findViewById(R.id.alert_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both the text and the icon are set in each branch, so a recycled row always drops its
        // previous state.
        final ProjectDetailBean.RsikBean bean = getItem(position);
        holder.risknameTxt.setText(bean.getRiskname());
        // Only the exact string "0" counts as no risk, giving the green icon and 暂无风险. Because
        // "0".equals also accepts null, a null level, "1" or any other value falls to the red
        // branch with 查看风险详情.
        if ("0".equals(bean.getRisklevel())) {
            holder.riskdecTxt.setText("暂无风险");
            holder.risklevelImg.setImageResource(R.drawable.green_risk);
        } else {
            holder.riskdecTxt.setText("查看风险详情");
            holder.risklevelImg.setImageResource(R.drawable.red_risk);
        }
        return convertView;
    }

    class ViewHolder {
        TextView risknameTxt;
        TextView riskdecTxt;
        ImageView risklevelImg;
    }
}
