/*
 * Binds each booking row to a row layout showing date, meal type, diner count, booking type, table
 * and status name. A ViewHolder kept in the view's tag lets recycled rows skip the findViewById
 * lookups. The status colour comes from SplitUtil.getIdBy1 of the row's status: "01" and "02" are
 * orange, "99" is green and any other value is black.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.util.SplitUtil;

public class FoodOrderHomeAdapter extends IBaseAdapter<FoodOrderHomeBean.RowsBean> {

    private Context mContext;
    public FoodOrderHomeAdapter(Context context) {
        mContext = context;
    }
    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Caches the six TextViews of one row layout; it is stored as the row view's tag and read back
     * when the view is recycled.
     */
    class ViewHolder {
        private TextView date, mealtypename, dinnum, booktype, table, status;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row use its layout params without
            // being added to the list twice.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_food_order_home, parent, false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.text_data);
            viewHolder.mealtypename = (TextView) convertView.findViewById(R.id.text_mealtypename);
            viewHolder.dinnum = (TextView) convertView.findViewById(R.id.text_dinnum);
            viewHolder.booktype = (TextView) convertView.findViewById(R.id.text_booktype);
            viewHolder.table = (TextView) convertView.findViewById(R.id.text_table);
            viewHolder.status = (TextView) convertView.findViewById(R.id.text_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.date.setText(getItem(position).getDate());
        viewHolder.mealtypename.setText(getItem(position).getMealtypename());
        // For example, a dinnum of 4 shows as "4人就餐".
        viewHolder.dinnum.setText(getItem(position).getDinnum() + "人就餐");
        viewHolder.booktype.setText(getItem(position).getBooktype());
        viewHolder.table.setText("桌号: " + getItem(position).getTable());
        viewHolder.status.setText(SplitUtil.getNameBy1(getItem(position).getStatus()));

        // Every branch sets a colour, which is needed because a recycled row would otherwise keep
        // the previous row's status colour.
        if ("01".equals(SplitUtil.getIdBy1(getItem(position).getStatus()))
                || "02".equals(SplitUtil.getIdBy1(getItem(position).getStatus()))) {
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.oranger2));
        } else {
            // This branch tests the id part of the status against "99". Matches
            // are green and everything else is black.
            if ("99".equals(SplitUtil.getIdBy1(getItem(position).getStatus()))) {
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.btn_green));
            } else {
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }

        return convertView;
    }
}
