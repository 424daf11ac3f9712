/*
 * Lists people with a name, an avatar, a start date and a project name on each row. A tap on the
 * phone icon dials that person, and a tap on the project name opens the project's detail screen.
 * Rows are recycled through a ViewHolder kept in the view tag. The public orgNo field, set by
 * whoever owns the adapter, is passed to the detail screen along with the project number and name.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;

import net.telvonix.yygk.R;
import net.telvonix.yygk.service.CacheService;
import net.telvonix.yygk.service.UserService;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.ProjectDetailActivity;
import net.telvonix.yygk.ui.projectboard.bean.ProjectOutPersonBean;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.Utils;

public class ProjectOutPersonListAdapter extends IBaseAdapter<ProjectOutPersonBean.RowsBean> {

	/**
	 * Read when a project name is tapped, not when the row is bound, so the value it holds at tap
	 * time is the one used.
	 */
	public String orgNo;

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_project_out_person_list_item, parent, false);
			holder.people_img = (ImageView) convertView.findViewById(R.id.people_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
			holder.startdateTxt = (TextView) convertView.findViewById(R.id.startdate);
			holder.phoneImg = (ImageView) convertView.findViewById(R.id.phone);
			holder.prjnamTxt = (TextView) convertView.findViewById(R.id.prjnam);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProjectOutPersonBean.RowsBean bean = getItem(position);

		holder.nameTxt.setText(bean.getName());

		// The avatar is looked up by docid. An exception from the lookup or the display is only
		// printed, and the row still shows its other fields.
		try {
			AVUser tempUser = CacheService.lookupUserByUserId(bean.getDocid());
			UserService.displayAvatar(tempUser, holder.people_img);
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.startdateTxt.setText(DateFormatUtil.fromatYmdToCh(bean.getStartdate()));
		holder.prjnamTxt.setText(bean.getPrjnam());

		// Both handlers are set again on every bind, so a recycled row dials the number and opens
		// the project of the item it now shows.
		holder.phoneImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.call(parent.getContext(),bean.getPhonenumber());
			}
		});
		holder.prjnamTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProjectDetailActivity.jumpProjectDetailActivity(parent.getContext(),bean.getPrjno(),
						orgNo,bean.getPrjnam());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView people_img;
		TextView nameTxt;
		TextView startdateTxt;
		ImageView phoneImg;
		TextView prjnamTxt;
	}

}
