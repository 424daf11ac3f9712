/*
 * Lists newly started projects as numbered rows showing a name and a start date, reusing recycled
 * rows through a ViewHolder kept in the view tag.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectNewListBean;

public class ProjectNewListAdapter extends IBaseAdapter<ProjectNewListBean.RowsBean> {

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.project_new_list_item_adapter, parent, false);
			holder.idTxt = (TextView) convertView.findViewById(R.id.text_position);
			holder.prjnamTxt = (TextView) convertView.findViewById(R.id.prjnamText);
			holder.startdateTxt = (TextView) convertView.findViewById(R.id.startdateText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectNewListBean.RowsBean bean = getItem(position);

		// Numbering is 1-based, so position 0 shows 1. Appending an empty string makes it text
		// rather than an int that setText would read as a resource id.
		holder.idTxt.setText((position+1)+"");
		holder.prjnamTxt.setText(bean.getPrjnam());
		// An empty or null start date is passed through unchanged, which clears the text. Any
		// other value is cut to its first ten characters and must be at least ten characters long,
		// or substring throws.
		if (TextUtils.isEmpty(bean.getStartdate())) {
			holder.startdateTxt.setText(bean.getStartdate());
		} else {
			holder.startdateTxt.setText(bean.getStartdate().substring(0, 10));
		}

		return convertView;
	}

	class ViewHolder {
		TextView idTxt;
		TextView prjnamTxt;
		TextView startdateTxt;
	}

}
