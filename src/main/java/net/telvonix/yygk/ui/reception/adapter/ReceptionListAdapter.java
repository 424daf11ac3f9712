/*
 * Binds reception-plan rows to list items. getItemView inflates reception_list_item_adapter only
 * when no recycled view is offered, caches the seven TextViews in a ViewHolder kept as the view's
 * tag, then fills them from the row at that position. Unlike the meeting and stay adapters, it
 * holds no Context and has no click actions.
 */
package net.telvonix.yygk.ui.reception.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.reception.bean.ReceptionListBean;
import net.telvonix.yygk.util.SplitUtil;

public class ReceptionListAdapter extends IBaseAdapter<ReceptionListBean.RowsBean> {
    @Override
    public View getEmptyView() {
        // No empty view is supplied from this adapter.
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.reception_list_item_adapter, parent, false);
            holder.titleTxt = (TextView) convertView
                    .findViewById(R.id.recertiontitle);
            holder.statusTxt = (TextView) convertView
                    .findViewById(R.id.status);
            holder.mainguestTxt = (TextView) convertView
                    .findViewById(R.id.mainguest);
            holder.positionTxt = (TextView) convertView
                    .findViewById(R.id.position);
            holder.initiatorTxt = (TextView) convertView
                    .findViewById(R.id.initiator);
            holder.plantimeTxt = (TextView) convertView
                    .findViewById(R.id.plantime);
            holder.initiatordateTxt=(TextView)convertView.findViewById(R.id.initiatordate);


            // The else branch casts this tag back, so rows passed back as convertView must come
            // from this method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReceptionListBean.RowsBean bean = getItem(position);
        // The title text is the row's recertiontitle followed by the fixed suffix 接待计划; Java
        // string concatenation turns a null title into the text null before the suffix.
        holder.titleTxt.setText(bean.getRecertiontitle()+"接待计划");
        // The raw status is not shown; SplitUtil.getNameBy1 maps it to the displayed text.
        holder.statusTxt.setText(SplitUtil.getNameBy1(bean.getStatus()));
        holder.mainguestTxt.setText(bean.getMainguest());
        holder.positionTxt.setText(bean.getPosition());
        holder.initiatorTxt.setText(bean.getInitiator());
        holder.plantimeTxt.setText(bean.getPlantime());
        holder.initiatordateTxt.setText(bean.getInitiatordate());

        return convertView;
    }

    class ViewHolder {
        TextView titleTxt, statusTxt, mainguestTxt, plantimeTxt,
                initiatorTxt,initiatordateTxt,positionTxt;
    }
}
