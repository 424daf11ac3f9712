/*
 * Binds tech support list rows to item views, showing the short name, the start and end dates
 * joined by " 至 ", and the person in charge. Each row's views are looked up once and kept in a
 * ViewHolder on the view's tag.
 */
package net.telvonix.yygk.ui.techsupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class TechSupportListAdapter extends IBaseAdapter<TechSupportListBean.RowsBean> {

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tech_support_list_item_adapter, parent, false);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.shortname);
            holder.plantimeTxt = (TextView) convertView.findViewById(R.id.time);
            holder.createrTxt = (TextView) convertView.findViewById(R.id.creater);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TechSupportListBean.RowsBean bean = getItem(position);
        holder.titleTxt.setText(bean.getShortname());
        // String concatenation turns a missing date into the literal text null rather than leaving
        // that part empty.
        holder.plantimeTxt.setText(bean.getStartdate() + " 至 " + bean.getEnddate());
        holder.createrTxt.setText(bean.getChargename());

        return convertView;
    }

    class ViewHolder {
        TextView titleTxt;                  //项目名称
        TextView plantimeTxt;               //项目时间
        TextView createrTxt;                //创建人
    }
}
