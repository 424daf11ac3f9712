/*
 * Binds each education entry of an employee record to a list row showing school, period and
 * details, reusing inflated rows through a ViewHolder kept in the row's tag.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class EducationListAdapter extends BaseListAdapter<EmployeeInfoBean.EducationsBean> {

	public EducationListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its three TextViews are looked up and cached in the tag; recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recruit_info_education, null);
			holder.tvSchool = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_education_school);
			holder.tvPeriod = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_education_period);
			holder.tvDetails = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_education_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// datas is inherited from BaseListAdapter, and position indexes it directly.
		EmployeeInfoBean.EducationsBean bean = datas.get(position);
		holder.tvSchool.setText(bean.school);
		holder.tvPeriod.setText(bean.period);
		holder.tvDetails.setText(bean.details);

		return convertView;
	}

	class ViewHolder {
		TextView tvSchool;
		TextView tvPeriod;
		TextView tvDetails;
	}

}
