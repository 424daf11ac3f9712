/*
 * Binds each row of a project-board summary list to one organisation's counts and money totals,
 * and turns a tap on any of ten cells into a callback. getItemView inflates the row layout only
 * when there is no view to recycle, caches its views in a ViewHolder stored as the view's tag,
 * then fills the texts from the RowsBean at that position. Each tap handler captures that row's
 * bean and hands it to the listener with a short type code and a fixed title string. The listener
 * set through setOnItemClickListener is the only state shared by all rows, and taps made while it
 * is null do nothing.
 */
package net.telvonix.yygk.ui.projectboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.IBaseAdapter;
import net.telvonix.yygk.ui.projectboard.ProjectFirstViewBean;

public class ProjectBoardHomeListAdapter extends IBaseAdapter<ProjectFirstViewBean.RowsBean> {

	/**
	 * Supplies no empty-list view of its own; it always returns null.
	 */
	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle. The layout is then inflated against
		// parent with attachToRoot false, so the list itself attaches it, and every view lookup is
		// done just this once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_project_board_home_item, parent, false);
			// The nine layouts are the tap targets, and the ten TextViews below hold the values.
			// The organisation name has no surrounding layout, so its TextView is its own tap
			// target.
			holder.totalProjectLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_buldingLyt);
			holder.risknumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_riskLyt);
			holder.newnumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_newnumLyt);
			holder.delaynumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_delaynumLyt);
			holder.plannumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_plannumLyt);
			holder.truenumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_truenumLyt);
			holder.planmoneyLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_planmoneyLyt);
			holder.turemoneyLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_turemoneyLyt);
			holder.outnumLyt = (RelativeLayout) convertView.findViewById(R.id.activity_sign_board_item_outnumLyt);

			holder.orgTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_orgText);
			holder.totalProjectTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_buldingText);
			holder.risknumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_riskText);
			holder.newnumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_newnumText);
			holder.delaynumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_delaynumText);
			holder.plannumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_plannumText);
			holder.truenumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_truenumText);
			holder.planmoneyTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_planmoneyText);
			holder.turemoneyTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_turemoneyText);
			holder.outnumTxt = (TextView) convertView.findViewById(R.id.activity_sign_board_item_outnumText);
			// Storing the holder as the tag lets a recycled row skip every findViewById call on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text and handler is set again on each call, because a recycled row still shows the
		// previous item's data and still holds its handlers.
		final ProjectFirstViewBean.RowsBean bean = getItem(position);


		holder.orgTxt.setText(bean.getOrgnam());
		holder.totalProjectTxt.setText(bean.getPrjnum());
		holder.risknumTxt.setText(bean.getRisknum());
		holder.newnumTxt.setText(bean.getNewnum());
		holder.delaynumTxt.setText(bean.getDelaynum());
		holder.plannumTxt.setText(bean.getPlannum());
		holder.truenumTxt.setText(bean.getTruenum());
		holder.planmoneyTxt.setText(bean.getPlanmoney());
		holder.turemoneyTxt.setText(bean.getTuremoney());
		holder.outnumTxt.setText(bean.getOutnum());

		// Each handler captures this call's bean, and setting it replaces the one left from the
		// row's previous item, so a tap reports the item now shown. listener is read at tap time,
		// so a listener set after the row was bound still receives the tap.
		holder.orgTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "ORG", "在建项目");
				}
			}
		});

		// The codes pair with the cells in order: BP for the project total, then RN, NN, DN, PN,
		// TN, PM, TM and ON. ORG and BP pass the same title string.
		holder.totalProjectLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "BP", "在建项目");
				}
			}
		});

		holder.risknumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "RN", "风险项目");
				}
			}
		});

		holder.newnumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "NN", "新开工项目");
				}
			}
		});

		holder.delaynumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "DN", "延期项目");
				}
			}
		});

		holder.plannumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "PN", "计划验收项目");
				}
			}
		});

		holder.truenumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "TN", "实际验收项目");
				}
			}
		});

		holder.planmoneyLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "PM", "计划回款项目");
				}
			}
		});

		holder.turemoneyLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "TM", "实际回款项目");
				}
			}
		});

		holder.outnumLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItem(bean, "ON", "项目出差人员信息");
				}
			}
		});


		return convertView;
	}

	/**
	 * Caches the views looked up in one inflated row so later binds can reuse them.
	 */
	class ViewHolder {
		RelativeLayout totalProjectLyt;
		RelativeLayout risknumLyt;
		RelativeLayout newnumLyt;
		RelativeLayout delaynumLyt;
		RelativeLayout plannumLyt;
		RelativeLayout truenumLyt;
		RelativeLayout planmoneyLyt;
		RelativeLayout turemoneyLyt;
		RelativeLayout outnumLyt;

		TextView orgTxt;
		TextView totalProjectTxt;
		TextView risknumTxt;
		TextView newnumTxt;
		TextView delaynumTxt;
		TextView plannumTxt;
		TextView truenumTxt;
		TextView planmoneyTxt;
		TextView turemoneyTxt;
		TextView outnumTxt;
	}

	/**
	 * One receiver for the cell taps of every row. It is null until setOnItemClickListener is
	 * called, so each handler checks it before use.
	 */
	private ProjectBoardHomeListAdapter.OnItemClickListener listener;

	public interface OnItemClickListener {
		/**
		 * bean is the tapped row's item, type is one of the ten codes passed in getItemView, and
		 * title is the fixed string paired with that code.
		 */
		void onItem(ProjectFirstViewBean.RowsBean bean, String type, String title);
	}

	public void setOnItemClickListener(ProjectBoardHomeListAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}
}
