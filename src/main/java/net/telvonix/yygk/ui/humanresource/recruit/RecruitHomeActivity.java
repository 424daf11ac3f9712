/*
 * Shows a year's recruitment indicators and a paged list of candidates, both loaded by POST
 * requests keyed on pkvalue and year. The indicator response builds one tab per row in tlRecruit,
 * and selecting a tab copies that row's counts and conversion percent into the header views. A
 * second tab strip picks the candidate type. That strip, the year picker, pull-to-refresh and
 * load-more all change the shared type, year and page fields that getHRRecruitList reads when it
 * builds its request. Tapping a candidate opens RecruitInfoActivity with its recruitno and the
 * current type.
 */
package net.telvonix.yygk.ui.humanresource.recruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.DateChooseDialog;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * TYPE: 00: 面试, 01: 拟录, 02:报到
 */
public class RecruitHomeActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Scope value sent with both requests; onCreate replaces it with the launching Intent's extra.
	 */
	private String pkvalue = "-1";

	public static final String TYPE_INTERVIEW = "00";// 面试
	public static final String TYPE_HIRE = "01";// 拟录用
	public static final String TYPE_REGISTER = "02";// 报到

	/**
	 * type, year and page are read each time a list request is built, so every handler sets them
	 * before calling getHRRecruitList.
	 */
	private String type = TYPE_INTERVIEW;
	private String year;
	private int page = 1;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");

	private TabLayout tlRecruit;
	private TextView tvTalentPool;
	private TextView tvInterviewNum, tvHireNum, tvRegisterNum;
	private TextView tvConversionPercent;
	private ProgressBar pbConversionPercent;

	private XListView xListView;
	private List<RecruitListBean.RowsBean> adapterList = new ArrayList<>();
	private RecruitListAdapter adapter;

	private List<RecruitMainInfoBean.RowsBean> rowsBeanList;

	public static void goActivity(Activity activity, String pkvalue) {
		Intent intent = new Intent(activity, RecruitHomeActivity.class);
		intent.putExtra("pkvalue", pkvalue);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_recruit_home);
		// year must be set before initView, which puts it into the title and right text, and
		// before the two requests that send it.
		year = dateFormat.format(new Date());
		pkvalue = getIntent().getStringExtra("pkvalue");

		initView();

		getHRRecruitMainInfo();
		getHRRecruitList();
	}

	private void initView() {
		final HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showTitle(year + "年招聘信息");
		headerLayout.showLeftBackButton();
		headerLayout.setRightText(year + "年");
		headerLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateChooseDialog.pickDate(RecruitHomeActivity.this, headerLayout.getRightTxtVew(),
						2, new DateChooseDialog.OnDatePickListener() {
							@Override
							public void onDatePick(String date) {
								// A picked year updates the header and refetches the indicators.
								// It then resets page to 1 so the list reloads from the start
								// instead of appending.
								year = date;
								headerLayout.showTitle(date + "年招聘信息");
								headerLayout.getRightTxtVew().setText(date + "年");

								// 获取数据
								getHRRecruitMainInfo();
								page = 1;
								getHRRecruitList();
							}
						});
			}
		});

		tlRecruit = (TabLayout) findViewById(R.id.tablayout_hr_employ);
		tvTalentPool = (TextView) findViewById(R.id.tv_hr_talent_pool);
		tvInterviewNum = (TextView) findViewById(R.id.tv_hr_interview_num);
		tvHireNum = (TextView) findViewById(R.id.tv_hr_hire_num);
		tvRegisterNum = (TextView) findViewById(R.id.tv_hr_register_num);
		tvConversionPercent = (TextView) findViewById(R.id.tv_hr_conversion_percent);
		pbConversionPercent = (ProgressBar) findViewById(R.id.pb_hr_conversion_percent);
		tlRecruit.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			// Enabling the tab's custom TextView on select and disabling it on unselect is what
			// marks the current tab.
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				((TextView) tab.getCustomView().findViewById(R.id.tv_tab_tablayout)).setEnabled(true);
				// Tabs are added in the same order as rowsBeanList, so the tab position is also
				// the row index passed to updateRecruitUI.
				final int pos = tab.getPosition();
				updateRecruitUI(pos);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				((TextView) tab.getCustomView().findViewById(R.id.tv_tab_tablayout)).setEnabled(false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		final TabLayout tlList = (TabLayout) findViewById(R.id.tablayout_hr_recruit_home_list);
		tlList.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				final int pos = tab.getPosition();
				// Position 0 maps to "00", 1 to "01" and any other to "02". Changing the type
				// resets page to 1 and refetches, and setSelection(0) scrolls the list back to its
				// top.
				type = (pos == 0) ? TYPE_INTERVIEW : (pos == 1) ? TYPE_HIRE : TYPE_REGISTER;
				page = 1;
				getHRRecruitList();
				xListView.setSelection(0);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		xListView = (XListView) findViewById(R.id.xlistview_hr_recruit);
		// Pull-to-load starts off; parseHRRecruitList turns it on only while fewer rows are held
		// than the server's total.
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		xListView.setAdapter(adapter = new RecruitListAdapter(this));
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adapterList is indexed at position - 1, treating list positions as one ahead of
				// the data rows.
				RecruitListBean.RowsBean rowsBean = adapterList.get(position - 1);
				if (rowsBean != null)
					RecruitInfoActivity.goActivity(mActivity, rowsBean.recruitno, type);
			}
		});

		final View headerView = findViewById(R.id.layout_hr_recruit_home_header);
		CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout_hr);
		// The listener only reads and logs the window positions of the header and the list tab
		// strip. It returns false, so each event still goes on to the layout's normal handling.
		coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final float y = event.getY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						int[] location_headerview = new int[2];
						headerView.getLocationInWindow(location_headerview);
						int[] location_tlList = new int[2];
						tlList.getLocationInWindow(location_tlList);

						Log.e("", "----touch: " + location_headerview[1] + "," + location_tlList[1]);

						float deltaY = event.getY() - y;

						break;
					case MotionEvent.ACTION_UP:
						break;
				}

				return false;
			}
		});
	}

	/**
	 * 获取人力资源招聘主要指标
	 */
	private void getHRRecruitMainInfo() {
		// The dialog is closed in both the success and the failure callback.
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("pkvalue", pkvalue);
		params.addBodyParameter("year", year);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("getHRRecruitMainInfo"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						parseHRRecruitMainInfo(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						closeProgressDialog();
						Utils.toast(R.string.request_failed);
					}
				});
	}

	/**
	 * A null bean or a result other than "success" shows an error toast. An empty or missing rows
	 * list removes the tabs and returns early, leaving the indicators unchanged.
	 */
	private void parseHRRecruitMainInfo(String result) {
		RecruitMainInfoBean recruitMainInfoBean = JSON.parseObject(result, RecruitMainInfoBean.class);

		if (recruitMainInfoBean == null || !"success".equals(recruitMainInfoBean.result)) {
			toast(R.string.acquire_data_failed);
			return;
		}

		// rowsBeanList is kept as a field because the tab listener reads it later through
		// updateRecruitUI.
		rowsBeanList = recruitMainInfoBean.rows;
		tlRecruit.removeAllTabs();

		// 设置内容
		if (rowsBeanList == null || (rowsBeanList != null && rowsBeanList.size() <= 0)) {
			return;
		}

		// 添加tabs
		for (RecruitMainInfoBean.RowsBean item : rowsBeanList) {
			// Each tab uses a custom view whose TextView the tab listener toggles; its text is the
			// row's typNam.
			View view = LayoutInflater.from(this).inflate(R.layout.bg_tab_tablayout, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_tab_tablayout);
			textView.setText(item.typNam);
			TabLayout.Tab tab = tlRecruit.newTab().setCustomView(view);
			tlRecruit.addTab(tab);
		}

		updateRecruitUI(0);
	}

	private void updateRecruitUI(int index) {
		// index must be within rowsBeanList; a null row leaves the views unchanged.
		RecruitMainInfoBean.RowsBean rowsBean = rowsBeanList.get(index);
		if (rowsBean != null) {
			tvTalentPool.setText(rowsBean.talentPool);
			tvInterviewNum.setText(rowsBean.interviewNum);
			tvHireNum.setText(rowsBean.employedNum);
			tvRegisterNum.setText(rowsBean.dutyNum);
			tvConversionPercent.setText(rowsBean.percent + "%");
			// The percent string is parsed as a double and truncated, e.g. "66.7" shows as 66.7%
			// in the text but sets progress 66.
			pbConversionPercent.setProgress(Double.valueOf(rowsBean.percent).intValue());
		}
	}

	/**
	 * 人力资源招聘列表获取
	 */
	private void getHRRecruitList() {
		// Requests one page of 20 rows of the current type for the chosen year.
		showProgressDialog("");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = App.ctx.getParams_2();
		params.addBodyParameter("pkvalue", pkvalue);
		params.addBodyParameter("year", year);
		params.addBodyParameter("type", type);
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(20));
		httpUtils.send(HttpRequest.HttpMethod.POST,
				App.ctx.getUrl("getHRRecruitList"),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeProgressDialog();
						// Both pull states are stopped whichever action started the request, so
						// neither indicator keeps running.
						xListView.stopRefresh();
						xListView.stopLoadMore();
						parseHRRecruitList(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						closeProgressDialog();
						xListView.stopRefresh();
						xListView.stopLoadMore();
						// A failed load-more moves page back to the last page that loaded, so the
						// next load-more asks for the same page again; page 1 is never lowered.
						if (page > 1) {
							page -= 1;
						}
						Utils.toast(R.string.request_failed);
					}
				});
	}

	private void parseHRRecruitList(String result) {
		RecruitListBean recruitListBean = JSON.parseObject(result, RecruitListBean.class);

		if (recruitListBean != null && "success".equals(recruitListBean.result)) {
			// Page 1 replaces the held rows; later pages append to them.
			if (page == 1) {
				adapterList.clear();
			}
			adapterList.addAll(recruitListBean.rows);
			adapter.setDatas(adapterList);

			// total arrives as a string. With total "45" and 20 rows per page, pages 1 and 2 leave
			// 20 and 40 rows so load-more stays on, and page 3 reaches 45 and turns it off.
			xListView.setPullLoadEnable(adapterList.size() < Integer.valueOf(recruitListBean.total));
		} else {
			// A failed parse rolls page back the same way a failed request does.
			if (page > 1) {
				page -= 1;
			}
			toast(R.string.acquire_data_failed);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		getHRRecruitList();
	}

	@Override
	public void onLoadMore() {
		// page is advanced before the request; a failure in either the callback or the parse moves
		// it back.
		page += 1;
		getHRRecruitList();
	}
}
