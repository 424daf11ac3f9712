/*
 * Adapter feeding a list of selectable customers, where each row shows a checkbox, name, address,
 * last visit time and visit count from one CRMEntity. The caller passes its list through setDatas,
 * which keeps that same reference and tells the list view to redraw. getView then binds each
 * position, reusing inflated rows through a ViewHolder kept in the row's tag.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.CRMEntity;
import net.telvonix.yygk.util.DateUtil;

public class CustomerSelectAdapter extends BaseAdapter{
	private Context context;
	private List<CRMEntity> datas = new ArrayList<CRMEntity>();

	public CustomerSelectAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show up after
	 * another notifyDataSetChanged.
	 */
	public void setDatas(List<CRMEntity> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0: datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas == null ? null:datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row carries its
		// holder in the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.customer_select_item, null);
			holder.customer_select_ck = (CheckBox) convertView.findViewById(R.id.customer_select_ck);
			holder.crmhome_to = (TextView) convertView.findViewById(R.id.crmhome_to);
			holder.crmhome_distance = (TextView) convertView.findViewById(R.id.crmhome_distance);
			holder.item_clientname = (TextView) convertView.findViewById(R.id.customer_select_clientname);
			holder.item_clientaddress = (TextView) convertView.findViewById(R.id.customer_select_clientaddress);
			holder.item_lastvisittime = (TextView) convertView.findViewById(R.id.customer_select_lastvisittime);
			holder.item_lastvisitnum = (TextView) convertView.findViewById(R.id.customer_select_lastvisitnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CRMEntity customer = datas.get(position);
		// The checkbox is set on every bind, so a recycled row shows this customer's flag rather
		// than the previous one's.
		holder.customer_select_ck.setChecked(customer.ck);
		holder.item_clientname.setText(customer.clientname);
		holder.item_clientaddress.setText(customer.clientaddress);
		holder.item_lastvisittime.setText(DateUtil.getDate(customer.lastvisittime));
		// An empty lastvisittime replaces the date text set just above with a fixed label.
		if(TextUtils.isEmpty(customer.lastvisittime))
			holder.item_lastvisittime.setText("未拜访");
		holder.item_lastvisitnum.setText(customer.lastvisitnum);
		return convertView;
	}
	class ViewHolder {
		public CheckBox customer_select_ck; 
		public TextView item_clientname; //客户名称
		public TextView item_clientaddress; //客户地址
		public TextView item_lastvisittime; //最近拜访时间
		public TextView item_lastvisitnum; //拜访次数
		
		public TextView crmhome_to; 
		public TextView crmhome_distance; 
	}

}
