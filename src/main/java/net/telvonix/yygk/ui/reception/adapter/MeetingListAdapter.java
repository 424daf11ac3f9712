/*
 * Turns each meeting row into a list item showing room, title, planned start and end, compere,
 * picture text, servicer and responser phone, with call and message icons tied to that phone.
 * getItemView inflates reception_meeting_list_item_adapter only when no recycled view is offered.
 * It caches the child views in a ViewHolder kept as the view's tag, then rebinds everything on
 * each call. The Context given to the constructor backs the empty view and both click actions.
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
import net.telvonix.yygk.ui.reception.bean.MeetingListBean;
import net.telvonix.yygk.util.Utils;

public class MeetingListAdapter extends IBaseAdapter<MeetingListBean.RowsBean> {
    /**
     * Set only by the constructor and used for the empty view and the click handlers; inflation
     * uses the parent's context instead.
     */
    private Context context;
    @Override
    public View getEmptyView() {
        return Utils.getEmptyViewForListView(context);
    }


    public MeetingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; otherwise the holder saved in the tag skips the
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.reception_meeting_list_item_adapter, parent, false);
            holder.meetingroomTxt= (TextView) convertView
                    .findViewById(R.id.meetingroom);
            holder.meetingtitleTxt = (TextView) convertView
                    .findViewById(R.id.meetingtitle);
            holder.planstarttimeTxt= (TextView) convertView
                    .findViewById(R.id.planstarttime);
            holder.planendtimeTxt= (TextView) convertView
                    .findViewById(R.id.planendtime);
            holder.compereTxt= (TextView) convertView
                    .findViewById(R.id.compere);
            holder.pictureTxt = (TextView) convertView
                    .findViewById(R.id.picture);
            // The servicer value is shown in the view whose id is responser.
            holder.servicerTxt=(TextView)convertView
                    .findViewById(R.id.responser);
            holder.responserphoneTxt=(TextView)convertView.findViewById(R.id.responserphone);
            holder.callImg = (ImageView) convertView.findViewById(R.id.responser_call);
            holder.messageImg = (ImageView) convertView.findViewById(R.id.responser_message);
            // The else branch casts this tag back, so any row passed in as convertView must have
            // been created by this method.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MeetingListBean.RowsBean bean = getItem(position);

        holder.meetingroomTxt.setText(bean.getMeetingroom());
        holder.meetingtitleTxt.setText(bean.getMeetingtitle());
        holder.planstarttimeTxt.setText(bean.getPlanstarttime());
        holder.planendtimeTxt.setText(bean.getPlanendtime());
        holder.compereTxt.setText(bean.getCompere());
        holder.pictureTxt.setText(bean.getPicture());
        holder.servicerTxt.setText(bean.getServicer());
        holder.responserphoneTxt.setText(bean.getResponserphone());
        // Listeners are replaced on every bind because a recycled row keeps its old ones, which
        // capture an earlier bean and would act on the phone of the row it showed before.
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
        TextView meetingroomTxt, meetingtitleTxt, planstarttimeTxt,planendtimeTxt,
                compereTxt,pictureTxt,servicerTxt,responserphoneTxt;
        ImageView callImg, messageImg;
    }
}
