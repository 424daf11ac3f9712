/*
 * List adapter over FoodOrderDetailBean.RowsBean items, built on IBaseAdapter, which supplies
 * getItem. Each row shows the dish name, "x" followed by the number, and "¥ " followed by the
 * price. Example: number "2" and price "18" show "x2" and "¥ 18".
 */
package net.telvonix.yygk.ui.foodorder.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

/**
 * 预订的菜品：菜名、份数和单价
 */
public class FoodOrderDetailAdapter extends IBaseAdapter<FoodOrderDetailBean.RowsBean> {

    private Context mContext;

    public FoodOrderDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row; a recycled row keeps its layout and has its three texts
            // overwritten.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_food_order_detail_item, parent, false);
        }
        FoodOrderDetailBean.RowsBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.text_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.text_count)).setText("x" + bean.getNumber());
        ((TextView) convertView.findViewById(R.id.text_price)).setText("¥ " + bean.getPrice());
        return convertView;
    }
}
