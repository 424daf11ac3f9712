/*
 * Renders the organisation's project warning rows: a 1-based position, the project name, the
 * progress percentage coloured by truecolor, and a risk badge chosen from the alert code. Every
 * bind sets each changing view state again, so recycled rows carry nothing over from earlier rows.
 * The risk area opens the organisation risk point list for coloured alerts "00" and "01". The
 * detail area always opens the project detail. Both read orgNo at tap time.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.OrgProjectRiskPointListActivity;
import net.telvonix.yygk.ui.projectboard.ProjectDetailActivity;
import net.telvonix.yygk.ui.projectboard.bean.ProjectTypeListBean;
import net.telvonix.yygk.util.SplitUtil;

public class OrgProjectWarningListAdapter extends IBaseAdapter<ProjectTypeListBean.RowsBean> {

    /**
     * Set by the owner; the click handlers read it when tapped, so it must be set before rows are
     * clicked.
     */
    public String orgNo;

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, final ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.org_project_warnning_list_item_adapter, parent, false);
            holder.idTxt = (TextView) view.findViewById(R.id.text_position);
            holder.prjnamTxt = (TextView) view.findViewById(R.id.prjnamText);
            holder.trueprogressTxt = (TextView) view.findViewById(R.id.trueprogress);
            // Captured right after inflation, before any setTextColor call, so it holds the
            // layout's own colours rather than a row's colour.
            holder.trueprogressDefaultColors = holder.trueprogressTxt.getTextColors();
            holder.alertImg = (ImageView) view.findViewById(R.id.alert_img);
            holder.alert_seeTxt = (TextView) view.findViewById(R.id.alert_see);
            holder.project_risk_Lyt = (LinearLayout) view.findViewById(R.id.project_risk_Lyt);
            holder.project_detail_Lyt = (LinearLayout) view.findViewById(R.id.project_detail_Lyt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ProjectTypeListBean.RowsBean bean = getItem(i);
        // Shows i + 1, so the first row reads "1".
        holder.idTxt.setText("" + (i + 1));
        holder.prjnamTxt.setText(bean.getPrjnam());
        holder.trueprogressTxt.setText(bean.getTrueprogress() + "%");
        // A truecolor other than red, green or yellow restores the layout's text colour, so a
        // recycled view does not keep the colour of the row shown there before.
        if ("red".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_red));
        } else if ("green".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_green));
        } else if ("yellow".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_yellow));
        } else {
            holder.trueprogressTxt.setTextColor(holder.trueprogressDefaultColors);
        }
        //按预警级别显示风险状态
        if ("00".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            // Alert codes "00" and "01" differ only in badge image; both show the list prompt and
            // open the same risk point screen.
            holder.alertImg.setImageResource(R.drawable.red_risk);
            holder.alert_seeTxt.setText("查看风险列表");
            holder.project_risk_Lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrgProjectRiskPointListActivity.goOrgProjectRiskPointListActivity(parent.getContext(), orgNo, bean.getPrjno(), bean.getPrjnam());
                }
            });
        } else if ("01".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            holder.alertImg.setImageResource(R.drawable.yellow_risk);
            holder.alert_seeTxt.setText("查看风险列表");
            holder.project_risk_Lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrgProjectRiskPointListActivity.goOrgProjectRiskPointListActivity(parent.getContext(), orgNo, bean.getPrjno(), bean.getPrjnam());
                }
            });
        } else if ("02".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            holder.alertImg.setImageResource(R.drawable.green_risk);
            holder.alert_seeTxt.setText("暂无风险");
            // The empty listener still replaces any listener left by a recycled red or yellow row,
            // so tapping a green row does nothing.
            holder.project_risk_Lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        } else {
            // Any other alert code clears image, text and listener so no earlier row's badge or
            // action survives recycling.
            holder.alertImg.setImageDrawable(null);
            holder.alert_seeTxt.setText("");
            holder.project_risk_Lyt.setOnClickListener(null);
        }
        // Set on every bind so the tap always uses this row's project number and name.
        holder.project_detail_Lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectDetailActivity.jumpProjectDetailActivity(parent.getContext(), bean.getPrjno(), orgNo, bean.getPrjnam());
            }
        });
        return view;
    }

    class ViewHolder {
        TextView idTxt;
        TextView prjnamTxt;
        TextView trueprogressTxt;
        ColorStateList trueprogressDefaultColors;
        ImageView alertImg;
        TextView alert_seeTxt;
        LinearLayout project_risk_Lyt;
        LinearLayout project_detail_Lyt;
    }


}
