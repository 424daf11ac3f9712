/*
 * Backs the nearby-place list. A fixed first entry supplied at construction stays at position 0
 * through every clear, and search results are appended after it. index marks the selected row,
 * which is the only row whose check box is shown; changing index redraws the list.
 */
package net.telvonix.yygk.ui.crm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;

public class NearbyLocAdapter extends BaseAdapter {
    private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
    private PoiInfo info;
    /**
     * Selected row; it starts at 0, the fixed entry, and returns there on clear.
     */
    private int index = 0;

    public NearbyLocAdapter(PoiInfo info) {
        this.info = info;
        poiInfos.add(info);
    }

    public void clearPoiInfos() {
        this.index = 0;
        poiInfos.clear();
        poiInfos.add(this.info);
    }

    public void addPoiInfos(List<PoiInfo> poiInfos) {
        if (poiInfos != null && poiInfos.size() > 0)
            this.poiInfos.addAll(poiInfos);
    }

    public void setIndex(int index) {
        this.index = index;
        // Invalidates the list so the visible rows redraw with the check box moved.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return poiInfos == null ? 0 : poiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return poiInfos == null ? null : poiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Inflates only when no recycled row is offered; a recycled row carries its view holder in
        // its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loc_nearby_item, parent, false);

            mHolder.locNamTextView = (TextView) convertView.findViewById(R.id.loc_nam_text);
            mHolder.locAddrTextView = (TextView) convertView.findViewById(R.id.loc_address_text);
            mHolder.locCheckBox = (CheckBox) convertView.findViewById(R.id.loc_check);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo info = poiInfos.get(position);
        // INVISIBLE rather than GONE keeps the row layout the same whether the row is checked or
        // not.
        mHolder.locCheckBox.setVisibility(position == index ? View.VISIBLE : View.INVISIBLE);
        mHolder.locNamTextView.setText(info.name);
        mHolder.locAddrTextView.setText(info.address);

        return convertView;
    }

    static class ViewHolder {
        TextView locNamTextView;
        TextView locAddrTextView;
        CheckBox locCheckBox;
    }
}
