/*
 * Shows stay records as list items with hotel, planned start and end, room number, price,
 * responser and responser phone. Call and message icons pass that phone and the constructor's
 * Context to Utils.call and Utils.sendMessage. The reception_stay_adapter layout is inflated only
 * for a new row, and its views are cached in a ViewHolder set as the row's tag for reuse when the
 * row comes back as convertView. Each bind overwrites the text and listeners from the bean at that
 * position.
 */
package net.telvonix.yygk.ui.reception.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.reception.bean.StayInfoBean;
import net.telvonix.yygk.util.Utils;

public class StayListAdapter extends IBaseAdapter<StayInfoBean> {
    /**
     * Set only by the constructor and used for the empty view and the two click actions, not for
     * inflation.
     */
    private Context context;

    @Override
    public View getEmptyView() {
        return Utils.getEmptyViewForListView(context);
    }

    public StayListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with the parent and false takes the parent's layout params without attaching
        // the view, leaving attachment to the list itself.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.reception_stay_adapter, parent, false);
            holder.hotelTxt = (TextView) convertView
                    .findViewById(R.id.hotel);
            holder.planstarttimeTxt = (TextView) convertView
                    .findViewById(R.id.planstarttime);
            holder.planendtimeTxt = (TextView) convertView
                    .findViewById(R.id.planendtime);
            holder.roomnumberTxt = (TextView) convertView
                    .findViewById(R.id.roomnumber);
            holder.priceTxt = (TextView) convertView
                    .findViewById(R.id.price);
            holder.responserTxt = (TextView) convertView
                    .findViewById(R.id.responser);
            holder.responserphoneTxt = (TextView) convertView.findViewById(R.id.responserphone);
            holder.callImg = (ImageView) convertView.findViewById(R.id.responser_call);
            holder.messageImg = (ImageView) convertView.findViewById(R.id.responser_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StayInfoBean bean = getItem(position);
        holder.hotelTxt.setText(bean.getHotel());
        holder.planstarttimeTxt.setText(bean.getPlanstarttime());
        holder.planendtimeTxt.setText(bean.getPlanendtime());
        holder.roomnumberTxt.setText(bean.getRoomnumber());
        // Price is a String in the bean and is shown as stored, with no number formatting.
        holder.priceTxt.setText(bean.getPrice());
        holder.responserTxt.setText(bean.getResponser());
        holder.responserphoneTxt.setText(bean.getResponserphone());
        // The click handlers capture this call's bean, so they are reset on each bind; otherwise a
        // recycled row would dial the number of the row it showed earlier.
        holder.callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.call(context,bean.getResponserphone());
            }
        });
        holder.messageImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendMessage(context,bean.getResponserphone());
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView hotelTxt, planstarttimeTxt, planendtimeTxt,roomnumberTxt,
                priceTxt,responserTxt,responserphoneTxt;
        ImageView callImg, messageImg;
    }
}
