/*
 * Backs a list of business trips, one row per Evection, each showing the destination, trip days,
 * reason and current approval node. setList swaps in a new list and refreshes the rows. getView
 * reuses recycled row views through a ViewHolder stored in the view's tag. The row icon is picked
 * from the first of four drawables whose travel-mode keyword appears in the item's evectionway,
 * with the fourth as the fallback.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.Evection;

public class BusinessTripAdapter_new extends BaseAdapter {

    private List<Evection> data;
    /**
     * Used both to inflate row layouts and to load the icon drawables in getView.
     */
    private Context context;

    public BusinessTripAdapter_new(Context context, int statusShow) {
        this.context = context;
    }

    public void setList(List<Evection> data) {
        // Keeps the caller's list reference, so the rows reflect whatever list was passed on the
        // latest call.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before any setList call the list is null, so the adapter reports zero rows and getView
        // is never asked for one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable id of their own, so the row index serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the child views only for a new row; a recycled row gets its holder
        // back from the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.businesstrip_adapter_item_new, null);
            holder.image_group = (ImageView) convertView.findViewById(R.id.image_group);
            holder.eventhome_item_business_place = (TextView) convertView.findViewById(R.id.eventhome_item_business_place);
            holder.eventhome_circle_number = (TextView) convertView.findViewById(R.id.eventhome_circle_number);
            holder.eventhome_item_business_reason = (TextView) convertView.findViewById(R.id.eventhome_item_business_reason);
            holder.eventhome_confirm = (TextView) convertView.findViewById(R.id.eventhome_confirm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示出差数据
        holder.eventhome_item_business_place.setText(data.get(position).evectionplace);//目的地
        holder.eventhome_circle_number.setText(data.get(position).evectiontime);//出差天数
        holder.eventhome_item_business_reason.setText(data.get(position).evectionreason);//出差原因
        holder.eventhome_confirm.setText(data.get(position).approvenode);//当前节点
        //图片
        if (data.get(position).evectionway.contains("飞机"))
            holder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_1));
        else if (data.get(position).evectionway.contains("火车"))
            holder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_2));
        else if (data.get(position).evectionway.contains("汽车"))
            holder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_3));
        else
            holder.image_group.setImageDrawable(context.getResources().getDrawable(R.drawable.businesstrip_4));

        return convertView;
    }


    /**
     * Caches one row's icon and four text views so getView can refill a recycled row without
     * searching the view tree again.
     */
    class ViewHolder {
        public ImageView image_group;
        public TextView eventhome_item_business_place, eventhome_circle_number, eventhome_item_business_reason, eventhome_confirm;

    }

}
