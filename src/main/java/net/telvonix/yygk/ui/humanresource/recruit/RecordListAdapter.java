/*
 * Binds each employment record entry to a list row of six text fields. The looked-up views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows rebind without searching again.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.humanresource.EmployeeInfoBean;
import net.telvonix.yygk.ui.view.BaseListAdapter;

public class RecordListAdapter extends BaseListAdapter<EmployeeInfoBean.RecordsBean> {

	public RecordListAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the six findViewById calls happen only for a fresh row; tvReason is bound
		// to the view with the valuation id.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_recruit_info_record, null);
			holder.tvOrgname = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_orgname);
			holder.tvPeroid = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_period);
			holder.tvEducation = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_education);
			holder.tvSalary = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_salary);
			holder.tvReason = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_valuation);
			holder.tvCertifier = (TextView) convertView.findViewById(R.id.tv_item_recruit_info_record_certifier);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EmployeeInfoBean.RecordsBean bean = datas.get(position);
		holder.tvOrgname.setText(bean.orgname);
		holder.tvPeroid.setText(bean.period);
		holder.tvEducation.setText(bean.education);
		// A null or empty salary shows "-" instead of a blank cell.
		holder.tvSalary.setText(TextUtils.isEmpty(bean.salary) ? "-" : bean.salary);
		// The reason, or a fixed fallback when it is null or empty, is prefixed with two U+3000
		// ideographic spaces, giving a full-width indent.
		holder.tvReason.setText("\u3000\u3000" + (TextUtils.isEmpty(bean.reason) ? "暂无离职原因" : bean.reason));
		holder.tvCertifier.setText(bean.certifier);

		return convertView;
	}

	class ViewHolder {
		TextView tvOrgname, tvPeroid;
		TextView tvEducation, tvSalary;
		TextView tvReason, tvCertifier;
	}

}
