/*
 * Shows a numbered list of projects, each row carrying a one-based index, the project name,
 * planned and actual progress percentages, and an alert icon. The actual progress text is coloured
 * from the bean's truecolor value. The alert icon is picked from the code that SplitUtil.getIdBy1
 * returns for the bean's alert field. Rows are recycled through a tag-cached ViewHolder, so every
 * branch below sets or resets its view to keep old colours and icons off reused rows.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectTypeListBean;
import net.telvonix.yygk.util.SplitUtil;

public class ProjectTypeListAdapter extends IBaseAdapter<ProjectTypeListBean.RowsBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_type_list_item_adapter,
                    parent, false);
            holder.idTxt = (TextView) convertView.findViewById(R.id.text_position);
            holder.prjnamTxt = (TextView) convertView.findViewById(R.id.prjnamText);
            holder.planprogressTxt = (TextView) convertView.findViewById(R.id.planprogressText);
            holder.trueprogressTxt = (TextView) convertView.findViewById(R.id.trueprogress);
            // The text view's colours are captured right after inflation, before any bind changes
            // them, so the fallback colour branch can restore the layout's original colour.
            holder.trueprogressDefaultColors = holder.trueprogressTxt.getTextColors();
            holder.alertImg = (ImageView) convertView.findViewById(R.id.alert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProjectTypeListBean.RowsBean bean = getItem(position);
        // The index comes from the adapter position, not the bean: position 0 shows 1 and position
        // 4 shows 5.
        holder.idTxt.setText((position + 1) + "");
        holder.prjnamTxt.setText(bean.getPrjnam());
        holder.planprogressTxt.setText(bean.getPlanprogress() + "%");
        holder.trueprogressTxt.setText(bean.getTrueprogress() + "%");
        // Matching is case-sensitive through equals, so a null or unknown value such as Red takes
        // the last branch.
        if ("red".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_red));
        } else if ("green".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_green));
        } else if ("yellow".equals(bean.getTruecolor())) {
            holder.trueprogressTxt.setTextColor(parent.getContext().getResources().getColor(R.color.project_yellow));
        } else {
            holder.trueprogressTxt.setTextColor(holder.trueprogressDefaultColors);
        }
        // Alert level code: 00 red, 01 yellow, 02 green
        if ("00".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            holder.alertImg.setImageResource(R.drawable.red_risk);
        } else if ("01".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            holder.alertImg.setImageResource(R.drawable.yellow_risk);
        } else if ("02".equals(SplitUtil.getIdBy1(bean.getAlert()))) {
            holder.alertImg.setImageResource(R.drawable.green_risk);
        } else {
            // Clearing the drawable stops a recycled row from still showing the previous project's
            // alert when the code matches none of the three values.
            holder.alertImg.setImageDrawable(null);
        }

        return convertView;
    }

    class ViewHolder {
        TextView idTxt;
        TextView prjnamTxt;
        TextView planprogressTxt;
        TextView trueprogressTxt;
        ColorStateList trueprogressDefaultColors;
        ImageView alertImg;
    }
}
