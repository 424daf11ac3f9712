/*
 * Renders one list row per application bean, filling five text views from the bean's title, bourn,
 * carer, status and apply date. The status code is turned into display text by
 * SplitUtil.getNameBy1. Inflated rows are recycled through a tagged ViewHolder, and getEmptyView
 * supplies no empty view of its own.
 */
package net.telvonix.yygk.ui.carapply.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.util.SplitUtil;

public class UseCarListAdapter extends IBaseAdapter<UseCarListBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_use_car_list_item, parent, false);
            holder.reasonSht = (TextView) convertView.findViewById(R.id.item_reasonSht);
            holder.arriveplaceSht = (TextView) convertView.findViewById(R.id.item_arriveplaceSht);
            holder.userName = (TextView) convertView.findViewById(R.id.item_userName);
            holder.status = (TextView) convertView.findViewById(R.id.item_status);
            holder.fstusrDtm = (TextView) convertView.findViewById(R.id.item_fstusrDtm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bean is fetched by the adapter position as given, with no offset here.
        UseCarListBean.RowsBean bean = getItem(position);
        holder.reasonSht.setText(bean.getCartitle());
        holder.arriveplaceSht.setText(bean.getBourn());
        holder.userName.setText(bean.getCarer());

        // The raw status value is not shown; it passes through SplitUtil.getNameBy1 first.
        holder.status.setText(SplitUtil.getNameBy1(bean.getStatus()));
        holder.fstusrDtm.setText(bean.getApplydate());
        return convertView;
    }

    /**
     * Returns null; the activity sets the list's empty-state text through ListEmptyFiller.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Holds the five text views found once at inflation, so a recycled row is rebound without
     * another lookup.
     */
    class ViewHolder {
        private TextView reasonSht;
        private TextView arriveplaceSht;
        private TextView userName;
        private TextView status;
        private TextView fstusrDtm;
    }
}
