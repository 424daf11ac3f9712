/*
 * Shows a cart of sub-rows, each with name, line total, count and remove/add buttons. The buttons
 * do not change the data themselves; they report the row position and a change of -1 or +1 to
 * RightAdapterListener. The listener's owner holds the same list, updates the counts and refreshes
 * the adapter. The isEnable flag controls whether the buttons report at all, and it dims the tool
 * area to half opacity when off.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

public class OrderCarListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so getCount and getView always read its current
     * contents once the adapter is refreshed.
     */
    private List<OrderListBean.RowsBean.SubrowsBean> list;
    private RightAdapterListener listener;
    private boolean isEnable;

    public OrderCarListAdapter(Context context, List<OrderListBean.RowsBean.SubrowsBean> list, RightAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Only stores the flag; clicks check it at once, but enabled state and opacity of drawn rows
     * change only when getView runs again.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_car_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.text_price = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.text_count = (TextView) convertView.findViewById(R.id.text_count);
            viewHolder.image_remove = (ImageView) convertView.findViewById(R.id.image_remove);
            viewHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
            viewHolder.ll_tool = convertView.findViewById(R.id.ll_tool);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        OrderListBean.RowsBean.SubrowsBean item = list.get(position);
        viewHolder.text_name.setText(item.getName());
        // The line total is count times the parsed price; for example, count 3 and price "12.5"
        // shows "¥ 37.5". A price that is not a number makes Float.valueOf throw.
        viewHolder.text_price.setText("\u00A5 " + item.getCount() * (Float.valueOf(item.getPrice())));
        viewHolder.text_count.setText(item.getCount() + "");

        // Listeners are set again on every bind so the captured position matches the item this
        // recycled row now shows.
        viewHolder.image_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEnable is read when the click happens, so a disabled cart ignores taps even on
                // rows drawn while it was enabled.
                if (isEnable)
                    listener.onItemNumberChange(position, -1);
            }
        });
        viewHolder.image_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnable)
                    listener.onItemNumberChange(position, 1);
            }
        });

        // Both enabled state and opacity are set on every bind, so a recycled row never keeps the
        // look of its previous state.
        viewHolder.ll_tool.setEnabled(isEnable);
        if (isEnable) {
            viewHolder.ll_tool.setAlpha(1);
        } else {
            viewHolder.ll_tool.setAlpha((float) 0.5);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView text_name;
        TextView text_price;
        TextView text_count;
        ImageView image_remove;
        ImageView image_add;
        View ll_tool;
    }

    /**
     * The count argument is a change, -1 or +1, not the new total; the receiver applies it to the
     * item at position.
     */
    public interface RightAdapterListener {
        void onItemNumberChange(int position, int count);
    }
}
