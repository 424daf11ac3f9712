/*
 * Supplies rows for a province list in which at most one row, the one at the stored position, gets
 * a highlight background and every other row gets the normal one. The data list may be absent:
 * until setList supplies one, getCount reports zero and getItem returns null. Each row shows only
 * the City name; the arrow and checkbox views are looked up and cached but not set here.
 */
package net.telvonix.yygk.ui.businesstrip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.City;

/**
 * Description:省份选择Adapter
 *
 */
public class ProvinceSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<City> data;
    /**
     * Index of the highlighted row. -1 matches no index, so nothing is highlighted until
     * setPosition is called.
     */
    private int position = -1;

    public ProvinceSelectAdapter(Context context) {
        this.context = context;
    }

    public ProvinceSelectAdapter(Context context, ArrayList<City> data) {
        this(context);
        this.data = data;
    }

    public void setList(ArrayList<City> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
        // Notifies observers with an invalidation so the list redraws its rows with the new
        // highlight.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index itself.
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.provinceselect_adapter_item, null);
            viewHolder.cityselect_layout = (RelativeLayout) view
                    .findViewById(R.id.cityselect_layout);
            viewHolder.operateteam_item_arrow = (TextView) view
                    .findViewById(R.id.cityselect_item_arrow);
            viewHolder.operateteam_item_ck = (CheckBox) view
                    .findViewById(R.id.cityselect_item_ck);
            viewHolder.operateteam_item_name = (TextView) view
                    .findViewById(R.id.cityselect_item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The background is set on both branches because a recycled row may still carry the other
        // colour. After setPosition(2), row 2 gets cityselect_bg_2 and every other row gets
        // cityselect_bg_1.
        if (position == index) {
            viewHolder.cityselect_layout.setBackgroundColor(context
                    .getResources().getColor(R.color.cityselect_bg_2));
        } else {
            viewHolder.cityselect_layout.setBackgroundColor(context
                    .getResources().getColor(R.color.cityselect_bg_1));
        }
        viewHolder.operateteam_item_name.setText(data.get(index).name);

        return view;
    }

    class ViewHolder {
        public RelativeLayout cityselect_layout;
        public TextView operateteam_item_arrow;
        public CheckBox operateteam_item_ck;
        public TextView operateteam_item_name;
    }
}
