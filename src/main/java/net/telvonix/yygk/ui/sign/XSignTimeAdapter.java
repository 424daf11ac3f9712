/*
 * Shows XSignTimeInfo items held by the IBaseAdapter base as rows of time and punch address. It
 * inflates xsign_time_item and caches the row's two text views in a ViewHolder. The constructor
 * sets isForceShowEmpty to false, and getEmptyView returns null.
 */
package net.telvonix.yygk.ui.sign;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;

public class XSignTimeAdapter extends IBaseAdapter<XSignTimeInfo> {
    public XSignTimeAdapter() {
        super();
        isForceShowEmpty = false;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.xsign_time_item, viewGroup, false);
            viewHolder.timeTxt = (TextView) view.findViewById(R.id.xsign_time);
            viewHolder.locTxt = (TextView) view.findViewById(R.id.xsign_location);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // getItem comes from IBaseAdapter; the row shows signdtm and punchadr exactly as stored.
        XSignTimeInfo xSignTimeInfo = getItem(i);
        viewHolder.timeTxt.setText(xSignTimeInfo.signdtm);
        viewHolder.locTxt.setText(xSignTimeInfo.punchadr);
        return view;
    }

    class ViewHolder {
        TextView timeTxt;
        TextView locTxt;
    }
}
