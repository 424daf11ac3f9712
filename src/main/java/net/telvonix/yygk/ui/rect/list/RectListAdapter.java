/*
 * Binds each RectListBean in the caller's list to a rect_list_item row, reusing inflated rows
 * through a ViewHolder kept in the view's tag. It holds the same list object it was given, so the
 * owner edits that list and then calls notifyDataSetChanged to refresh the rows.
 */
package net.telvonix.yygk.ui.rect.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.util.SplitUtil;

public class RectListAdapter extends BaseAdapter {
	private Context context;
	private List<RectListBean> list;

	public RectListAdapter(Context context, List<RectListBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag, so inflation and view lookups run
		// only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.rect_list_item, null);
			holder = new ViewHolder();
			holder.text_state = (TextView) convertView.findViewById(R.id.text_state);
			holder.text_place = (TextView) convertView.findViewById(R.id.text_place);
			holder.text_content = (TextView) convertView.findViewById(R.id.text_content);
			holder.text_degree = (TextView) convertView.findViewById(R.id.text_degree);
			holder.text_pro = (TextView) convertView.findViewById(R.id.text_pro);
			holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}


		RectListBean bean = list.get(i);
		// Coded fields arrive as "code|label" and only the label is shown. For example, "00|编辑"
		// displays "编辑". A field with no label after the bar shows as empty.
		holder.text_state.setText(SplitUtil.getNameBy1(bean.status));
		// A floor value that is just the bar has neither code nor label, so the place is shown
		// alone instead of ending in an empty " | " part.
		if ("|".equals(bean.zgxfloor)) {
			holder.text_place.setText(SplitUtil.getNameBy1(bean.zgxplace));
		}else{
			holder.text_place.setText(SplitUtil.getNameBy1(bean.zgxplace) + " | " + SplitUtil.getNameBy1(bean.zgxfloor));
		}
		holder.text_content.setText(bean.zgxdesc);
		String degree = SplitUtil.getNameBy1(bean.degree);
		holder.text_degree.setText(degree);
		// The badge colour follows the shown degree label: 紧要 gets red, 紧急 gets yellow, and any
		// other label, empty included, gets blue. Every branch sets a background, so a recycled
		// row never keeps the previous item's colour.
		if ("紧要".equals(degree)) {
			holder.text_degree.setBackgroundResource(R.drawable.degree_red);
		}else if ("紧急".equals(degree)){
			holder.text_degree.setBackgroundResource(R.drawable.degree_yellow);
		}else{
			holder.text_degree.setBackgroundResource(R.drawable.degree_blue);
		}
		holder.text_pro.setText(SplitUtil.getNameBy1(bean.zgxcategory) + " | " + SplitUtil.getNameBy1(bean.zgxtype));
		holder.text_time.setText(bean.submittime);


		return convertView;
	}

	private class ViewHolder {
		TextView text_state;
		TextView text_place;
		TextView text_content;
		TextView text_degree;
		TextView text_pro;
		TextView text_time;
	}
}
