/*
 * Shows a numbered list of projects with a planned and an actual check date on each row, reusing
 * recycled row views through a ViewHolder kept in each view's tag.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.bean.ProjectCheckListBean;

public class ProjectCheckListAdapter extends IBaseAdapter<ProjectCheckListBean.RowsBean> {

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a new row is inflated; a recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.project_check_list_item_adapter, parent, false);
			holder.idTxt = (TextView) convertView.findViewById(R.id.text_position);
			holder.prjnamTxt = (TextView) convertView.findViewById(R.id.prjnamText);
			holder.plancheckdateTxt = (TextView) convertView.findViewById(R.id.plancheckdateText);
			holder.truecheckdateTxt = (TextView) convertView.findViewById(R.id.truecheckdateText);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectCheckListBean.RowsBean bean = getItem(position);

		// The row number is position plus one, so the first item shows 1. Turning it into a String
		// keeps setText from treating the int as a resource id.
		holder.idTxt.setText((position+1)+"");
		holder.prjnamTxt.setText(bean.getPrjnam());
		holder.plancheckdateTxt.setText(bean.getPlancheckdate());
		holder.truecheckdateTxt.setText(bean.getTruecheckdate());

		return convertView;
	}

	class ViewHolder {
		TextView idTxt;
		TextView prjnamTxt;
		TextView plancheckdateTxt;
		TextView truecheckdateTxt;
	}

}
