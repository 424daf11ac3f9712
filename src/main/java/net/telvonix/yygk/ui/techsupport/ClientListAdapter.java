/*
 * Binds client records from the tech support detail to list rows, inflating each row once and
 * keeping its views in a ViewHolder stored as the view's tag so that recycled rows skip the
 * lookups. Only the row at position 0 shows the title block, so the list reads as one titled
 * section.
 */
package net.telvonix.yygk.ui.techsupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class ClientListAdapter extends IBaseAdapter<TechSupportDetailBean.ClientBean> {

    /**
     * Ignores the argument and always passes false to the base class, so this adapter never turns
     * its forced empty state on.
     */
    @Override
    public void setForceShowEmpty(boolean forceShowEmpty) {
        super.setForceShowEmpty(false);
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_tech_support_detail_client_item_adapter, parent, false);
            holder.client_title_layout = (LinearLayout) convertView.findViewById(R.id.client_title_layout);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.client_title);
            holder.managerTxt = (TextView) convertView.findViewById(R.id.manager);
            holder.positionTxt = (TextView) convertView.findViewById(R.id.position);
            holder.phoneTxt = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TechSupportDetailBean.ClientBean bean = getItem(position);
        holder.titleTxt.setText("客户明细");

        // The title layout travels with recycled rows, so it must be hidden explicitly for every
        // position after 0; a view reused from the first row would otherwise keep showing the
        // title.
        if (position == 0){
            holder.client_title_layout.setVisibility(View.VISIBLE);
        } else {
            holder.client_title_layout.setVisibility(View.GONE);
        }

        holder.managerTxt.setText(bean.getClientname() + " -");
        holder.positionTxt.setText(bean.getPosition());
        holder.phoneTxt.setText(bean.getPhone());
        return convertView;
    }

    class ViewHolder {
        LinearLayout client_title_layout;
        TextView titleTxt;
        TextView managerTxt;
        TextView positionTxt;
        TextView phoneTxt;
    }
}
