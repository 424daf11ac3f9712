/*
 * Backs one column of the area picker with a list of City nodes and highlights a single selected
 * row. setList swaps the list and setPosition changes which row is highlighted; getView paints the
 * highlight colour on the matching row and the plain colour on the rest, and sets the name.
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

public class CitySelectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<City> data;
    /**
     * Index of the highlighted row; -1 means no row matches, so every row gets the plain colour.
     */
    private int position = -1;

    public CitySelectAdapter(Context context) {
        this.context = context;
    }

    public CitySelectAdapter(Context context, ArrayList<City> data) {
        this(context);
        this.data = data;
    }

    /**
     * Passing null empties the list, since getCount then returns 0.
     */
    public void setList(ArrayList<City> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    public void setPosition(int position) {
        this.position = position;
        // Invalidates rather than just notifying a change, so all visible rows are redrawn with
        // the new highlight.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are inflated once and reused; the holder kept in the tag avoids repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cityselect_adapter_item, null);
            holder.cityselect_layout=(RelativeLayout)convertView.findViewById(R.id.cityselect_layout);
            holder.operateteam_item_arrow=(TextView)convertView.findViewById(R.id.cityselect_item_arrow);
            holder.operateteam_item_ck=(CheckBox)convertView.findViewById(R.id.cityselect_item_ck);
            holder.operateteam_item_name=(TextView)convertView.findViewById(R.id.cityselect_item_name);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Both branches set a colour because a reused row may still carry the highlight of the row
        // it showed before.
        if(this.position==position)holder.cityselect_layout.setBackgroundColor(context.getResources().getColor(R.color.cityselect_bg_3));
        else holder.cityselect_layout.setBackgroundColor(context.getResources().getColor(R.color.cityselect_bg_2));
        holder.operateteam_item_name.setText(data.get(position).name);
        return convertView;
    }
    class ViewHolder {
        public TextView operateteam_item_arrow,operateteam_item_name;
        public CheckBox operateteam_item_ck;
        public RelativeLayout cityselect_layout;
    }
}
