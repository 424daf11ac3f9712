/*
 * Shows each project's payback figures, a circular progress ring and a nested list of its payback
 * types, with an icon that shows or hides a panel in the row. getItemView inflates a new row on
 * every call instead of recycling convertView, so each row starts with the panel in whatever
 * visibility the layout declares. A tap on the title opens the project detail screen with orgNo.
 * The two phone icons dial the project manager and the sales manager. The open icon flips the
 * panel and then updates its own image through toggle.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.ProjectDetailActivity;
import net.telvonix.yygk.ui.projectboard.bean.ProjectPayBackListBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.NewCircleView;
import net.telvonix.yygk.util.Utils;

public class ProjectPayBackInfoListAdapter extends IBaseAdapter<ProjectPayBackListBean.PrjrowsBean> {

	public String orgNo;
	/**
	 * Holds only the child adapter made by the latest getItemView call. Each row's nested list
	 * keeps its own reference through setAdapter.
	 */
	private ProjectPayBackSecondListAdapter adapter;

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getItemView(int position, View convertView, final ViewGroup parent) {
		// holder is final so the open_icon handler can reach this row's own panel and icon.
		final ViewHolder holder;
		holder = new ViewHolder();
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.activity_project_pay_back_info_item, parent, false);
		holder.prjnamTxt = (TextView) convertView.findViewById(R.id.form_title_text);

		holder.contractmoneyTxt = (TextView) convertView.findViewById(R.id.textContractmoney);
		holder.outputTxt = (TextView) convertView.findViewById(R.id.textOutput);
		holder.returnmoneyTxt = (TextView) convertView.findViewById(R.id.textReturnmoney);
		holder.returnpercertTxt = (TextView) convertView.findViewById(R.id.textReturnpercert);
		holder.returndateTxt = (TextView) convertView.findViewById(R.id.textReturndate);
		holder.prjmanagerTxt = (TextView) convertView.findViewById(R.id.textPrjmanager);
		holder.salemanagerTxt = (TextView) convertView.findViewById(R.id.textAccmanager);
		holder.prjPhone = (ImageView) convertView.findViewById(R.id.prjPhone);
		holder.accPhone = (ImageView) convertView.findViewById(R.id.accPhone);
		holder.textProgress = (TextView) convertView.findViewById(R.id.textProgress);
		holder.progress = (NewCircleView) convertView.findViewById(R.id.progress);
		holder.progress.setCircleWidth(10);
		holder.childlistview = (ExpandListView) convertView.findViewById(R.id.listview_type);
		holder.title_Ryt = (RelativeLayout) convertView.findViewById(R.id.title_Ryt);
		holder.open_and_close_Lyt = (LinearLayout) convertView.findViewById(R.id.open_and_close_Lyt);
		holder.open_icon = (ImageView) convertView.findViewById(R.id.open_icon);
		convertView.setTag(holder);

		final ProjectPayBackListBean.PrjrowsBean bean = getItem(position);
		// The title puts the 1-based position before the name, so item 0 shows "1 " followed by
		// the name. The three money fields get a fixed unit suffix, and the return rate gets a
		// percent sign.
		holder.prjnamTxt.setText((position + 1) + " " + bean.getPrjnam());
		holder.contractmoneyTxt.setText(bean.getContractmoney() + "万元");
		holder.outputTxt.setText(bean.getOutput() + "万元");
		holder.returnmoneyTxt.setText(bean.getReturnmoney() + "万元");
		holder.returnpercertTxt.setText(bean.getReturnpercert() + "%");
		// An empty or null date is passed through as is. Any other value is cut to its first ten
		// characters, which needs it to be at least that long.
		if (TextUtils.isEmpty(bean.getReturndate())) {
			holder.returndateTxt.setText(bean.getReturndate());
		} else {
			holder.returndateTxt.setText(bean.getReturndate().substring(0, 10));
		}
		holder.prjmanagerTxt.setText(bean.getPrjmanager());
		holder.salemanagerTxt.setText(bean.getSalemanager());

		// An empty or null progress shows 0% and a ring at 0. Otherwise the string must parse as
		// an integer: "45" gives the text 45% and a ring value of 45, while "45.5" makes parseInt
		// throw NumberFormatException. Both branches pass the same two colours.
		if (TextUtils.isEmpty(bean.getProgress())) {
			holder.textProgress.setText("0%");
			holder.progress.setValue(0, Color.parseColor("#3399FF") , Color.parseColor("#1a999999"));
		} else {
			holder.textProgress.setText(bean.getProgress() + "%");
			holder.progress.setValue(Integer.parseInt(bean.getProgress()), Color.parseColor("#3399FF") , Color.parseColor("#1a999999"));
		}

		// A new child adapter is made for every row. Its items are set only when typrows is
		// non-empty, so an empty list leaves the nested list with nothing set.
		adapter = new ProjectPayBackSecondListAdapter();
		holder.childlistview.setAdapter(adapter);
		if (bean.getTyprows().size() > 0) {
			adapter.setObjects(bean.getTyprows());
		}


		// These handlers capture this call's bean and parent. orgNo is read only when the title is
		// tapped.
		holder.title_Ryt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProjectDetailActivity.jumpProjectDetailActivity(parent.getContext(), bean.getPrjno(),
						orgNo, bean.getPrjnam());
			}
		});
		holder.prjPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.call(parent.getContext(), bean.getPrjmgphone());
			}
		});

		holder.accPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.call(parent.getContext(), bean.getSalemgphone());
			}
		});


		// The open or closed state lives only in this row's views. Because every call inflates a
		// fresh row, the state is lost whenever the list binds this position again.
		holder.open_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.open_and_close_Lyt.setVisibility(
						holder.open_and_close_Lyt.getVisibility() == View.GONE
								? View.VISIBLE : View.GONE);
				toggle(holder.open_icon,
						holder.open_and_close_Lyt.getVisibility() == View.GONE);
			}
		});
		return convertView;
	}

	/**
	 * closed is true when the panel has just become GONE, which shows project_bottom. When the panel
	 * is visible, project_top is shown.
	 */
	private void toggle(ImageView imageView, boolean closed) {
		if (closed) {
			imageView.setImageResource(R.drawable.project_bottom);
		} else {
			imageView.setImageResource(R.drawable.project_top);
		}
	}

	class ViewHolder {

		TextView prjnamTxt;
		TextView contractmoneyTxt;
		TextView outputTxt;
		TextView returnmoneyTxt;
		TextView returnpercertTxt;
		TextView returndateTxt;
		TextView prjmanagerTxt;
		TextView salemanagerTxt;
		ImageView prjPhone;
		ImageView accPhone;
		TextView textProgress;
		NewCircleView progress;

		ExpandListView childlistview;
		RelativeLayout title_Ryt;
		LinearLayout open_and_close_Lyt;
		ImageView open_icon;
	}

}
