/*
 * Draws one row per project from a list it is given: a check box bound to the item's check flag,
 * plus the project name, type name and year. setList stores the caller's list itself and triggers
 * a redraw, so changes the caller later makes to that list appear on the next setList.
 */
package net.telvonix.yygk.ui.evnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.ProjItemsInfo;

public class ProjectDetailSelectAdapter extends BaseAdapter {
	private List<ProjItemsInfo> data;
	private Context context;

	public ProjectDetailSelectAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<ProjItemsInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null and the adapter reports no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Rows are inflated once and their child views cached in a ViewHolder tag; recycled views
		// reuse the holder and only have their contents rebound.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.projectdetailselect_adapter_item, null);
			viewHolder.operateteam_item_arrow = (TextView) convertView.findViewById(R.id.projectdetailselect_item_arrow);
			viewHolder.operateteam_item_ck = (CheckBox) convertView.findViewById(R.id.projectdetailselect_item_ck);
			viewHolder.operateteam_item_name = (TextView) convertView.findViewById(R.id.projectdetailselect_item_name);
			viewHolder.operateteam_item_type = (TextView) convertView.findViewById(R.id.projectdetailselect_item_type);
			viewHolder.operateteam_item_time = (TextView) convertView.findViewById(R.id.projectdetailselect_item_time);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets the check box from the data, so a recycled view does not keep the checked
		// state of the row it showed before.
		viewHolder.operateteam_item_ck.setChecked(data.get(position).check);
		viewHolder.operateteam_item_name.setText(data.get(position).prjNam);
		viewHolder.operateteam_item_type.setText(data.get(position).prjTypNam);
		viewHolder.operateteam_item_time.setText(data.get(position).year);
		return convertView;
	}
	
	class ViewHolder {
		public TextView operateteam_item_arrow;
		public CheckBox operateteam_item_ck;
		public TextView operateteam_item_name;
		public TextView operateteam_item_type;
		public TextView operateteam_item_time;
	}
	
}
