/*
 * Binds car-arrangement rows to a row layout showing pickup type, route, planned and arrival
 * times, flight, people and the responsible person's phone. The row switches between two layouts
 * by car type: type "0" shows the car_type_Lyt block, and any other value shows the
 * own_car_type_Lyt block together with the plate numbers. Call and message icons pass the row's
 * phone number to Utils using the Context given to the constructor. That same Context also builds
 * the empty-list view.
 */
package net.telvonix.yygk.ui.reception.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.reception.bean.CarInfoBean;
import net.telvonix.yygk.util.Utils;

public class CarListAdapter extends IBaseAdapter<CarInfoBean.RowsBean> {
    /**
     * Set only by the constructor. It is used for the empty view and the click actions. Inflation
     * uses the parent's context instead.
     */
    private Context context;

    @Override
    public View getEmptyView() {
        return Utils.getEmptyViewForListView(context);
    }
    public CarListAdapter(Context context) {

        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A newly inflated row gets a holder with all its views looked up once and stored as
            // the tag. Recycled rows read that tag instead of searching again.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reception_car_adapter, parent, false);
            holder.picktypeTxt = (TextView) convertView.findViewById(R.id.picktype);
            holder.originTxt = (TextView) convertView.findViewById(R.id.origin);
            holder.destinationTxt = (TextView) convertView.findViewById(R.id.destination);
            holder.planstarttimeTxt = (TextView) convertView.findViewById(R.id.planstarttime);
            holder.planendtimeTxt = (TextView) convertView.findViewById(R.id.planendtime);
            holder.flightTxt = (TextView) convertView.findViewById(R.id.flight);
            holder.peopleTxt = (TextView) convertView.findViewById(R.id.people);
            holder.arrivetimeTxt = (TextView) convertView.findViewById(R.id.arrivetime);
            holder.responserTxt = (TextView) convertView.findViewById(R.id.responser);
            holder.responserphoneTxt = (TextView) convertView.findViewById(R.id.responserphone);
            holder.callImg= (ImageView) convertView.findViewById(R.id.responser_call);
            holder.messageImg= (ImageView) convertView.findViewById(R.id.responser_message);


            holder.carNumberTxt= (TextView) convertView.findViewById(R.id.carnumber);
            holder.org_car_Lyt=(LinearLayout) convertView.findViewById(R.id.car_type_Lyt);
            holder.own_car_Lyt= (LinearLayout) convertView.findViewById(R.id.own_car_type_Lyt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
         // Declared final so the click listeners below can capture it. The listeners are
         // reattached on every bind, so a recycled row always acts on the bean it currently shows.
         final CarInfoBean.RowsBean bean = getItem(position);


        holder.picktypeTxt.setText(bean.getPicktype());
        holder.destinationTxt.setText(bean.getDestination());
        holder.originTxt.setText(bean.getOrigin());
        holder.planstarttimeTxt.setText(bean.getPlanstarttime());
        holder.planendtimeTxt.setText(bean.getPlanendtime());
        holder.arrivetimeTxt.setText(bean.getArrivetime());
        holder.flightTxt.setText(bean.getFlight());
        holder.peopleTxt.setText(bean.getPeople());
        holder.responserTxt.setText(bean.getResponser());
        holder.responserphoneTxt.setText(bean.getResponserphone());

        // The constant-first equals also handles a null type, which falls to the else branch and
        // shows the own-car layout.
        if("0".equals(bean.getType())){//公勤车
            holder.org_car_Lyt.setVisibility(View.VISIBLE);
            holder.own_car_Lyt.setVisibility(View.GONE);
        }else{//自备车
            // Only this branch sets the plate text. The "0" branch leaves whatever text a previous
            // binding put there.
            holder.carNumberTxt.setText(bean.getCarnumbers());//车牌号
            holder.org_car_Lyt.setVisibility(View.GONE);
            holder.own_car_Lyt.setVisibility(View.VISIBLE);
        }

        // The number is read from the bean when the icon is tapped and passed on as stored, even
        // if it is empty.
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
        TextView picktypeTxt;
        TextView originTxt;
        TextView destinationTxt;
        TextView planstarttimeTxt;
        TextView planendtimeTxt;
        TextView flightTxt;
        TextView peopleTxt;
        TextView arrivetimeTxt;
        TextView responserTxt;
        TextView responserphoneTxt;
        ImageView callImg;
        ImageView messageImg;
        TextView  carNumberTxt;
        LinearLayout org_car_Lyt;
        LinearLayout own_car_Lyt;
    }

}
