/*
 * List adapter that shows one row per PresaleItem: project name, planned date range, status text,
 * applicant name and project address. Rows are reused through a view holder, and setList swaps in
 * a new list and refreshes the view.
 */
package net.telvonix.yygk.ui.presale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.entity.PresaleItem;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.SplitUtil;

public class PresaleSupportAdapter extends BaseAdapter{
	Context context;
	List<PresaleItem> datas;

	public PresaleSupportAdapter(Context context, List<PresaleItem> datas) {
		this.context=context;
		this.datas=datas;
	}
	
	/**
	 * Replaces the list reference; a null list shows as empty, since getCount returns 0.
	 */
	public void setList( List<PresaleItem>  datas){
		this.datas=datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas==null?0:this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null while no list is set.
		return datas==null?null:this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder stored as the tag; a recycled row takes its holder
		// from the tag, so findViewById runs only once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.presale_supprot_adapter, null);
			holder.projectname=(TextView) convertView.findViewById(R.id.presale_adapter_projectname);
			holder.date= (TextView) convertView.findViewById(R.id.presale_adapter_date);
			holder.status=(TextView) convertView.findViewById(R.id.presale_adapter_status);
			holder.creator=(TextView) convertView.findViewById(R.id.presale_adapter_creator);
			holder.presaleaddress=(TextView) convertView.findViewById(R.id.presale_adapter_presaleaddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PresaleItem item = datas.get(position);
        holder.projectname.setText(item.PROJ_NAME);
		// Each of the two timestamps goes through DateUtil.getDate, and the results are joined as
		// "start ~ end".
		holder.date.setText(DateUtil.getDate(item.PLAN_BE_DTM) + " ~ " +DateUtil.getDate(item.PLAN_EN_DTM));
        // The raw status goes through SplitUtil.getNameBy1 before it is shown.
        holder.status.setText(SplitUtil.getNameBy1(item.status));
		holder.creator.setText(item.APPLY_USR_NAME);
		holder.presaleaddress.setText(item.PROJ_ADD);
		return convertView;		
	}

	/**
	 * Caches the five text views of a row so that recycled rows skip the lookups.
	 */
	public class ViewHolder {
		public TextView projectname;
		public TextView date;
		public TextView status;
		public TextView creator;
		public TextView presaleaddress;
	}

}
