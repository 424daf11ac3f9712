/*
 * Mirrors the province adapter for a zone list: the same optional City list, the same single
 * highlighted index and the same row holder. It differs only in the row layout it inflates and its
 * two background colours. Rows show just the City name, with the highlighted index drawn in
 * year_off and the rest in cityselect_bg_3.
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

public class ZoneSelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<City> data;
    /**
     * -1 highlights nothing; setPosition replaces it with the chosen row index.
     */
    private int position = -1;

    public ZoneSelectAdapter(Context context) {

        this.context = context;
    }

    public ZoneSelectAdapter(Context context, ArrayList<City> data) {
        this(context);
        this.data = data;
    }

    public void setList(ArrayList<City> data) {
        this.data = data;
        // Replaces the list reference and asks the list to redraw; a null list yields zero rows.
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        this.position = position;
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
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Child views are inflated and cached only when no recycled row is given; otherwise the
        // holder stored as the tag is reused.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.zoneselect_adapter_item, null);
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
        // Both colours are assigned explicitly so a recycled view never keeps an old highlight.
        // With position 0, row 0 is year_off and rows 1 onward are cityselect_bg_3.
        if (position == index) {
            viewHolder.cityselect_layout.setBackgroundColor(context
                    .getResources().getColor(R.color.year_off));
        } else {
            viewHolder.cityselect_layout.setBackgroundColor(context
                    .getResources().getColor(R.color.cityselect_bg_3));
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
