/*
 * Binds dining-arrangement rows to a layout showing time, place, per-person standard, diners and
 * the responsible person's phone. Call and message icons pass that phone number to Utils using the
 * Context given to the constructor, which also builds the empty-list view.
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
import net.telvonix.yygk.ui.reception.bean.DinerListBean;
import net.telvonix.yygk.util.Utils;

public class DinerListAdapter extends IBaseAdapter<DinerListBean.RowsBean> {
    /**
     * Set only by the constructor and used for the empty view and the click actions. Inflation
     * uses the parent's context.
     */
    private Context context;
    @Override
    public View getEmptyView() {
        return Utils.getEmptyViewForListView(context);
    }

    public DinerListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created once per inflated row and kept as its tag, so recycled rows skip
        // the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reception_diner_list_item_adapter, parent, false);
            holder.dinertimeTxt = (TextView) convertView.findViewById(R.id.dinertime);
            holder.dinerplaceTxt= (TextView) convertView.findViewById(R.id.dinerplace);
            holder.dinerstandardTxt = (TextView) convertView.findViewById(R.id.dinerstandard);
            holder.dinerpeopleTxt= (TextView) convertView.findViewById(R.id.dinerpeople);
            holder.responserTxt= (TextView) convertView.findViewById(R.id.responser);
            holder.responserphoneTxt= (TextView) convertView.findViewById(R.id.responserphone);
            holder.callImg= (ImageView) convertView.findViewById(R.id.responser_call);
            holder.messageImg= (ImageView) convertView.findViewById(R.id.responser_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listeners can capture it. They are reassigned on every bind, so a recycled
        // row never keeps an earlier row's number.
        final DinerListBean.RowsBean bean= getItem(position);
        holder.dinertimeTxt.setText(bean.getDinertime());
        holder.dinerplaceTxt.setText(bean.getDinerplace());
        // The standard gets a per-person suffix: 80 shows as "80元/人", and a null value shows as
        // "null元/人".
        holder.dinerstandardTxt.setText(bean.getDinerstandard()+"元/人");
        holder.dinerpeopleTxt.setText(bean.getDinerpeople());

        holder.responserTxt.setText(bean.getResponser());
        holder.responserphoneTxt.setText(bean.getResponserphone());
        // The phone number is passed as stored, with no check on its content.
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
        TextView dinertimeTxt;
        TextView dinerplaceTxt;
        TextView dinerstandardTxt;
        TextView dinerpeopleTxt;
        TextView responserTxt;
        TextView responserphoneTxt;
        ImageView callImg;
        ImageView messageImg;
    }


}
