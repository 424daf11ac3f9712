/*
 * Lists cart items with a name, a total price, a quantity and minus and plus buttons. The buttons
 * don't change any data themselves. They report the position and an offset of -1 or +1 to the
 * RightAdapterListener, and only while setEnable(true) is in effect. The adapter keeps the list it
 * was given, so callers change that list and then refresh the adapter.
 */
package net.telvonix.yygk.ui.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

public class CarListAdapter extends BaseAdapter {
    private Context context;
    private List<SubRowsBean> list;
    private RightAdapterListener listener;
    /**
     * Defaults to false, so until setEnable(true) is called the buttons do nothing and the tool
     * area is dimmed. The adapter must be refreshed for a change to show.
     */
    private boolean isEnable;

    public CarListAdapter(Context context, List<SubRowsBean> list, RightAdapterListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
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
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SubRowsBean item = list.get(position);
        viewHolder.text_name.setText(item.name);
        // Shows the line total, which is the quantity times the unit price parsed from a string.
        // For example, count 3 and price 2.5 give ¥ 7.5. A price that isn't numeric throws a
        // NumberFormatException.
        viewHolder.text_price.setText("¥ " + item.count * Float.valueOf(item.price));
        viewHolder.text_count.setText(item.count + "");
        // Listeners are rebound on every call so that a recycled row reports its current position.
        viewHolder.image_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEnable is read when the click happens, not when the row was bound.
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
        // The disabled state is shown by halving the tool area's opacity.
        viewHolder.ll_tool.setEnabled(isEnable);
        if (isEnable) {
            viewHolder.ll_tool.setAlpha(1);
        } else {
            viewHolder.ll_tool.setAlpha(0.5F);
        }
        return convertView;
    }

    public interface RightAdapterListener {
        /**
         * @param pos    item position
         * @param offset -1 or 1
         */
        void onItemNumberChange(int pos, int offset);
    }

    private class ViewHolder {
        TextView text_name, text_price, text_count;
        ImageView image_remove, image_add;
        View ll_tool;
    }


}
