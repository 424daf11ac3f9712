/*
 * Shows a user's events on a month or week calendar above a pull-to-refresh list of the selected
 * day's events. getDataFromService posts the calendar's visible date range to the server.
 * parseResponse replaces the local EventsDao table with the result, initDayEvents copies each
 * day's rows from that table into the calendar cells, and getDayEvents loads the day named by
 * dateTime into mBeans for DynamicAdapter. Day clicks, the today button, view switching, calendar
 * paging and results from DynamicAddActivity all feed back into that path, and isNeedRefresh is
 * returned to the caller when the screen closes.
 */
package net.telvonix.yygk.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.dao.EventsDao;
import net.telvonix.yygk.entity.DynamicInfoBean;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.calendarView.Day;
import net.telvonix.yygk.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicCalenderActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	private ExtendedCalendarView calendarView;
	private XListView mListView;
	private DynamicAdapter dynamicAdapter;
	/**
	 * Events shown in the list for the selected day. DynamicAdapter reads it directly, and day
	 * clicks and getDayEvents replace it by reference rather than filling it in place.
	 */
	private List<DynamicInfoBean> mBeans = new ArrayList<DynamicInfoBean>();
	private CheckedTextView calSwitchTextView;
	/**
	 * Set once a child screen reports a change or a delete succeeds; finishActivity hands it back
	 * to the caller as the "isNeedRefresh" extra.
	 */
	private boolean isNeedRefresh;
	private HeaderLayout headerLayout;
	/**
	 * Sent as the page size with page fixed at "1", so one request asks for all events in the
	 * visible date range up to this count.
	 */
	private int limit = 1000;
	/**
	 * Selected day, built in onDayClicked as a zero-padded year-month-day joined by hyphens. It
	 * keys dao.queryBeans and prefixes the start and end times passed to DynamicAddActivity.
	 */
	private String dateTime;
	private EventsDao dao;
	private List<Day> dayList = new ArrayList<Day>();
	/**
	 * Passed to parseResponse on success and cleared after each request finishes. Pull-to-refresh
	 * and a changed child screen set it, while calendar paging clears it before fetching.
	 */
	private boolean isRefresh = true;
	/**
	 * Filled in onCreate before initCalendarView, which sizes the calendar from it.
	 */
	private int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_cal_activity);
		// dateTime, dao and screenHeight must exist before the views are built. getDataFromService
		// comes last because it reads headerLayout and the calendar's date range.
		dateTime = DateFormatUtil.getNowDateHString();
		dao = new EventsDao(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		initHeaderView();
		initCalendarView();
		initFooterView();
		initListView();
		getDataFromService();
	}

	private void initHeaderView() {
		headerLayout = (HeaderLayout) findViewById(R.id.cal_header);
		headerLayout.showTitle(R.string.my_dynamic);
		headerLayout.showLeftBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is routed through finishActivity so the caller gets a RESULT_OK result carrying
		// isNeedRefresh.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void finishActivity() {
		Intent intent = new Intent();
		intent.putExtra("isNeedRefresh", isNeedRefresh);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	private void initFooterView() {
		TextView todayTextView = (TextView) findViewById(R.id.today);
		calSwitchTextView = (CheckedTextView) findViewById(R.id.week_view);
		TextView addTextView = (TextView) findViewById(R.id.add_text);
		todayTextView.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		calSwitchTextView.setOnClickListener(this);
	}

	private void initListView() {
		mListView = (XListView) findViewById(R.id.dynamic_list);
		// Pull-to-refresh triggers onRefresh; loading more is off, since one request already asks
		// for up to limit events.
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		dynamicAdapter = new DynamicAdapter();
		mListView.setAdapter(dynamicAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are taken as one past the mBeans index, so row position 1 maps
				// to mBeans.get(0).
				DynamicInfoBean bean = mBeans.get(position - 1);
				Intent intent = new Intent(DynamicCalenderActivity.this, DynamicAddActivity.class);
				intent.putExtra("content", bean.content);
				intent.putExtra("place", bean.location);
				intent.putExtra("allDay", bean.allDay);
				intent.putExtra("taskStart", bean.taskStartTime);
				intent.putExtra("taskEnd", bean.taskEndTime);
				intent.putExtra("no", bean.no);
				// "Read" opens DynamicAddActivity on an existing event identified by its no; the
				// add button passes "Add" and sends no such id.
				intent.putExtra("Safe_Id", "Read");
				// Request code 0 is shared with the add button; onActivityResult only looks at the
				// result code and the needRefresh extra.
				startActivityForResult(intent, 0);
			}
		});
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(mListView);
	}

	private void initCalendarView() {

		calendarView = (ExtendedCalendarView) findViewById(R.id.calendarView);
		ViewGroup.LayoutParams params = calendarView.getLayoutParams();
		// Month view takes half the screen height less 40 px; a 1920 px screen gives 920 px. The
		// week_view button switches between this and a fixed 350.
		params.height = screenHeight / 2 - 40;
		calendarView.setLayoutParams(params);
		calendarView.setViewMode(ExtendedCalendarView.MONTH_VIEW);
		calendarView.setGesture(ExtendedCalendarView.LEFT_RIGHT_GESTURE);
		calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
			@Override
			public void onDayClicked(AdapterView<?> adapterView, View view, int position, long id, Day day) {
				StringBuilder sb = new StringBuilder();
				sb.append(day.getYear() + "-");
				// Months are treated as zero-based: month 8 becomes "09" and month 9 becomes "10".
				// Days below 10 gain a leading zero, so month 0 day 7 ends in "-01-07".
				if (day.getMonth() < 9) {
					sb.append("0" + (day.getMonth() + 1) + "-");
				} else {
					sb.append((day.getMonth() + 1) + "-");
				}
				if (day.getDay() < 10) {
					sb.append("0" + day.getDay());
				} else {
					sb.append(day.getDay());
				}
				Log.d("OnDayClick", "click item is " + position);
				dateTime = sb.toString();
				// The list then shows the day cell's own bean list without a database query.
				mBeans = day.getmBeans();
				dynamicAdapter.notifyDataSetChanged();
			}
		});

		calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener() {
			@Override
			public void onViewChanged() {
				// Paging the calendar refetches the new visible range, and the flag is cleared
				// first so the request is not treated as a refresh.
				isRefresh = false;
				getDataFromService();
			}
		});
	}

	private void getDataFromService() {
		// The header's refresh indicator stays on until one of the callbacks turns it off.
		headerLayout.isShowRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Activity.MODE_PRIVATE);
		// Values come from the "LoginUser" preferences, and a missing key sends an empty string;
		// "name" and "currentName" both carry userId.
		params.addBodyParameter("name", sharedPreferences.getString("userId", ""));
		params.addBodyParameter("orgNo", sharedPreferences.getString("orgNo", ""));
		params.addBodyParameter("currentName", sharedPreferences.getString("userId", ""));
		params.addBodyParameter("userArea", "single");
		// The range follows the calendar's current view, so it changes when the view mode or the
		// displayed period changes.
		params.addBodyParameter("startDate", calendarView.getStartDay());
		params.addBodyParameter("endDate", calendarView.getEndDay());
		params.addBodyParameter("location", "");
		params.addBodyParameter("keyword", "");
		params.addBodyParameter("page", "1");
		params.addBodyParameter("limit", Integer.toString(limit));
		params.addBodyParameter("maxKey", "0");
		params.addBodyParameter("order", "0");
		params.addBodyParameter("usrNam", "");
		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(true), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both callbacks stop the list's pull-refresh header and the title indicator,
				// whichever action started the request.
				mListView.stopRefresh();
				headerLayout.isShowRefresh(DynamicCalenderActivity.this, false);
				Log.e("Response", "Response is " + responseInfo.result);
				parseResponse(responseInfo.result, isRefresh);
				isRefresh = false;
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed request leaves the local table, the calendar cells and mBeans
				// unchanged.
				isRefresh = false;
				mListView.stopRefresh();
				headerLayout.isShowRefresh(DynamicCalenderActivity.this, false);
				Toast.makeText(DynamicCalenderActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A non-empty response replaces both mBeans and the whole local table. An empty response
	 * changes nothing. A malformed one leaves the local table as it was and shows an error, and
	 * the calendar is still rebuilt from the table.
	 */
	private void parseResponse(String rsp, boolean isRefresh) {
		if (!TextUtils.isEmpty(rsp)) {
			try {
				List<DynamicInfoBean> parsed = new ArrayList<DynamicInfoBean>();
				JSONObject jObject = new JSONObject(rsp);
				// The response holds "items", each with a "title" and an "events" array; every
				// event becomes one bean tagged with its item's title.
				JSONArray jsonArray = jObject.optJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String title = jsonObject.optString("title");
					JSONArray itemArray = jsonObject.optJSONArray("events");
					for (int j = 0; j < itemArray.length(); j++) {
						JSONObject itemObject = itemArray.getJSONObject(j);
						DynamicInfoBean infoBean = new DynamicInfoBean();
						infoBean.no = itemObject.optString("no");
						infoBean.location = itemObject.optString("location");
						infoBean.content = itemObject.optString("content");
						infoBean.allDay = itemObject.optString("allDay");
						infoBean.id = itemObject.optString("id");
						infoBean.name = itemObject.optString("name");
						infoBean.dayStartTime = itemObject.optString("dayStartTime");
						infoBean.dayEndTime = itemObject.optString("dayEndTime");
						infoBean.taskStartTime = itemObject.optString("taskStartTime");
						infoBean.taskEndTime = itemObject.optString("taskEndTime");
						infoBean.title = title;
						// comment is set only when the key exists, so beans without it keep the
						// field's default.
						if (itemObject.has("comment")) {
							infoBean.comment = itemObject.optString("comment");
						}
						parsed.add(infoBean);
					}
				}
				// Parsing finishes into parsed before anything is cleared, so a parse error leaves
				// mBeans and the table untouched.
				mBeans.clear();
				dao.deleteAll();
				for (DynamicInfoBean parsedBean : parsed) {
					dao.insert(parsedBean);
				}
			} catch (Exception e) {
				Toast.makeText(DynamicCalenderActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
			// These run after the try block, so the calendar and list are rebuilt from whatever
			// the table holds even after an error.
			initDayEvents();
			getDayEvents(dateTime);
		}

	}

	private void initDayEvents() {
		// The calendar's cells are taken, refilled from the table and set back, so each cell holds
		// only the events for its own day string.
		dayList = calendarView.getDayList();
		System.out.println("daylist size is " + dayList.size());
		for (int i = 0; i < dayList.size(); i++) {
			Day day = dayList.get(i);
			// Cells whose day number is 0 are kept as they are and get no query.
			if (day.getDay() != 0) {
				String daytime = day.getDayString(day);
				System.out.println("day time is " + daytime);
				// Each day's list is cleared before adding, so repeated calls do not duplicate
				// events.
				day.getmBeans().clear();
				List<DynamicInfoBean> beans = dao.queryBeans(daytime);
				for (int j = 0; j < beans.size(); j++) {
					System.out.println("add dynamic title is " + beans.get(j).title);
				}
				day.addBeans(day, beans);
			}
			dayList.set(i, day);
		}
		calendarView.setDayList(dayList);
	}

	private void getDayEvents(String daytime) {
		System.out.println("current time is " + daytime);
		// Replaces mBeans with a fresh query result for daytime, dropping any list taken from a
		// calendar cell.
		mBeans = dao.queryBeans(daytime);
		for (int i = 0; i < mBeans.size(); i++) {
			System.out.println("dynamic title is " + mBeans.get(i).title);
		}
		dynamicAdapter.notifyDataSetChanged();
	}

	/**
	 * isCompany true gives the getAllTrend endpoint used for fetching, and false gives
	 * updateMyTrend used for deleting. Host and port come from the "address" preferences.
	 */
	private String getUrl(boolean isCompany) {
		SharedPreferences sharedPreferences = getSharedPreferences("address", Activity.MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		String tempUrl;
		if (isCompany) {
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/v1/getAllTrend";
		} else {
			tempUrl = "http://" + tempIp + ":" + tempPort + "/Liems/webservice/updateMyTrend";
			Log.d("tempUrl", tempUrl);
		}
		return tempUrl;
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		getDataFromService();

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.today:
				calendarView.mAdapter.flag = 80;
				// A negative position sends the calendar back to today's period and refetches that
				// range. Otherwise today's events are read from the local table and the calendar
				// is redrawn.
				int pos = calendarView.dayPos();
				System.out.println("today position is " + pos);
				dateTime = DateFormatUtil.getNowDateHString();
				if (pos < 0) {
					calendarView.revertToToday(calendarView.getViewMode());
					getDataFromService();
				} else {
					getDayEvents(dateTime);
					calendarView.mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.week_view:
				// Checked means week view, with a fixed height of 350, view mode 1 and a label
				// offering the month view. Unchecked restores the half-screen month view in mode
				// 0.
				calSwitchTextView.setChecked(!calSwitchTextView.isChecked());
				ViewGroup.LayoutParams params = calendarView.getLayoutParams();
				params.height = calSwitchTextView.isChecked() ? 350 : screenHeight / 2 - 40;
				calendarView.setLayoutParams(params);
				calendarView.setViewMode(calSwitchTextView.isChecked() ? 1 : 0);
				calSwitchTextView.setText(calSwitchTextView.isChecked() ? "月视图" : "周视图");
				// The visible range changes with the mode, so the events are fetched again.
				getDataFromService();
				break;
			case R.id.add_text:
				Intent intent = new Intent(this, DynamicAddActivity.class);
				// A new event defaults to the selected day, with the current time for both start
				// and end.
				intent.putExtra("taskStart", dateTime + " " + DateFormatUtil.getNowTimeFz());
				intent.putExtra("taskEnd", dateTime + " " + DateFormatUtil.getNowTimeFz());
				intent.putExtra("Safe_Id", "Add");
				startActivityForResult(intent, 0);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK carrying needRefresh true refetches. It also sets isNeedRefresh so the
		// change reaches this screen's caller.
		if (resultCode == RESULT_OK) {
			if (data.getBooleanExtra("needRefresh", false)) {
				isNeedRefresh = true;
				isRefresh = true;
				getDataFromService();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
	                                View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids 1 and 2 are matched in onContextItemSelected to delete the event or view its
		// comments.
		menu.add(0, 1, 0, "删除");
		menu.add(0, 2, 0, "查看评论");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		Log.i("Menu", "info is " + info.position);
		// Uses the same one-position shift as row clicks.
		final DynamicInfoBean bean = mBeans.get(info.position - 1);
		switch (item.getItemId()) {
			case 1:
				deleteDynamic(bean);
				break;
			case 2:
				Intent intent = new Intent(this, DynamicDetailActivity.class);
				// The whole bean is passed to DynamicDetailActivity, so the bean type must be
				// storable as an Intent extra.
				intent.putExtra("DynamicInfoBean", bean);
				startActivity(intent);
				break;
		}
		return super.onContextItemSelected(item);
	}

	private void deleteDynamic(final DynamicInfoBean bean) {
		headerLayout.isShowRefresh(this, true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The server is sent the bean's no, location and content with handleType "delete".
		params.addBodyParameter("handleType", "delete");
		params.addBodyParameter("no", bean.no);
		params.addBodyParameter("location", bean.location);
		params.addBodyParameter("content", bean.content);
		httpUtils.send(HttpRequest.HttpMethod.POST, getUrl(false), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mListView.stopRefresh();
				headerLayout.isShowRefresh(DynamicCalenderActivity.this, false);
				// Success is judged by the response text containing "success"; anything else shows
				// a failure toast and keeps the event locally.
				if (responseInfo.result.contains("success")) {
					isNeedRefresh = true;
					// Removal hits the table, the current list and, through initDayEvents, the
					// calendar cells.
					dao.delete(bean.no);
					mBeans.remove(bean);
					initDayEvents();
					dynamicAdapter.notifyDataSetChanged();
					Toast.makeText(DynamicCalenderActivity.this, R.string.dynamic_delete, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DynamicCalenderActivity.this, "删除动态失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				mListView.stopRefresh();
				headerLayout.isShowRefresh(DynamicCalenderActivity.this, false);
				Toast.makeText(DynamicCalenderActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	class DynamicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads mBeans afresh on each call, so reassigning mBeans and calling
			// notifyDataSetChanged is enough to switch days.
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.dynamic_cal_item, null);
				holder.contentTV = (TextView) convertView.findViewById(R.id.cal_content);
				holder.placeTV = (TextView) convertView.findViewById(R.id.cal_place);
				holder.timeTV = (TextView) convertView.findViewById(R.id.time_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DynamicInfoBean bean = mBeans.get(position);
			holder.contentTV.setText(bean.content);
			holder.placeTV.setText(bean.location);
			// Start and end times are each passed through DateFormatUtil.getHMS and joined by a
			// hyphen.
			holder.timeTV.setText(DateFormatUtil.getHMS(bean.dayStartTime) + "-" + DateFormatUtil.getHMS(bean.dayEndTime));
			return convertView;
		}

		class ViewHolder {
			public TextView contentTV, placeTV, timeTV;
		}

	}
}
