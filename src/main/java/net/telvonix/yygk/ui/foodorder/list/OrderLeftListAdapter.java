/*
 * Backs the category column of the ordering screen. getView reuses a row if given one and shows
 * the category title. It shows the ordered count only when it is above zero and paints the row at
 * checkPos white and every other row gray. setCheckPos moves the highlight and rebinds the visible
 * rows.
 */
package net.telvonix.yygk.ui.foodorder.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;

/**
 * 点菜左侧的分类列表：分类名和已点数量，选中的分类高亮
 */
public class OrderLeftListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderListBean.RowsBean> list;
    /**
     * Position of the highlighted row; a value outside 0 to size minus 1 leaves every row gray.
     */
    private int checkPos;

    public OrderLeftListAdapter(Context context, List<OrderListBean.RowsBean> list, int checkPos) {
        this.context = context;
        this.list = list;
        this.checkPos = checkPos;
    }

    public void setCheckPos(int checkPos) {
        this.checkPos = checkPos;
        // Rebinding is what repaints the backgrounds; without it the old row would stay white
        // until scrolled.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_menu_left, parent, false);
        }
        OrderListBean.RowsBean bean = list.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.left_title);
        TextView count = (TextView) convertView.findViewById(R.id.left_count);
        title.setText(bean.getTitle());
        count.setText(String.valueOf(bean.getCount()));
        // For example, a count of 3 shows "3" and a count of 0 hides the badge.
        count.setVisibility(bean.getCount() > 0 ? View.VISIBLE : View.GONE);
        // The color is set on every bind because rows are recycled: a reused row would otherwise
        // keep the white of an earlier selection.
        convertView.setBackgroundColor(context.getResources().getColor(position == checkPos ? R.color.white : R.color.gray_f6f6f6));
        return convertView;
    }
}
