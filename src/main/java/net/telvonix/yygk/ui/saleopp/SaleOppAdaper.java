/*
 * Adapter for the sales opportunity list, where each row shows a project name, creation date,
 * client company, stage and approval status from one SaleOppItem. setDatas keeps the caller's list
 * by reference and refreshes. getView inflates a row once, caches its five text views in a
 * ViewHolder tag and rebinds them when the row is reused.
 */
package net.telvonix.yygk.ui.saleopp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.SaleOppItem;
import net.telvonix.yygk.util.SplitUtil;

public class SaleOppAdaper extends BaseAdapter{
	private Context context;
	private List<SaleOppItem> datas;

	public SaleOppAdaper(Context context) {
		this.context = context;
	}

	/**
	 * The list is held by reference, so the home screen can fill or clear its own list and then
	 * only needs to call notifyDataSetChanged.
	 */
	public void setDatas(List<SaleOppItem> datas) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.saleopp_item, null);
			holder.saleopp_name = (TextView) convertView
					.findViewById(R.id.saleopp_name);
			holder.saleopp_date = (TextView) convertView
					.findViewById(R.id.saleopp_date);
			holder.saleopp_company = (TextView) convertView
					.findViewById(R.id.saleopp_company);
			holder.saleopp_status = (TextView) convertView
					.findViewById(R.id.saleopp_status);
			holder.saleopp_approvestatus = (TextView) convertView
					.findViewById(R.id.saleopp_approvestatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleOppItem item = datas.get(position);
		holder.saleopp_name.setText(item.projectname);
		holder.saleopp_date.setText(item.creatdate);
		holder.saleopp_company.setText(item.clientcompanyname);
		// Stage and approval status are passed through SplitUtil.getNameBy1 before showing, rather
		// than shown as received.
		holder.saleopp_status.setText(SplitUtil.getNameBy1(item.periodpromotion));
		holder.saleopp_approvestatus.setText(SplitUtil.getNameBy1(item.approvestatus));
		return convertView;
	}
	class ViewHolder {
		TextView saleopp_name;
		TextView saleopp_date;
		TextView saleopp_company;
		TextView saleopp_status;
		TextView saleopp_approvestatus;
	}

}
