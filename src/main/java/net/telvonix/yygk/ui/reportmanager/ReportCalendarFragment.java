/*
 * Shows a month calendar of one user's daily reports, or of market dailies when the marketdialy
 * argument is set, plus a panel for the focused day. Each calendar view change fetches records for
 * the visible range and attaches them to matching Day cells with a status dot, then refreshes the
 * panel. Day clicks refresh the panel directly. Tapping the panel opens a read-only detail for
 * committed reports or other users' reports, or the add screen after a create check. The static
 * isNeedFresh flag is shared by every instance and makes onResume refetch after that check.
 */
package net.telvonix.yygk.ui.reportmanager;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.marketdaily.MarketDailyAddActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyListActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportAddActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailActivity;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.sign.calendarView.Day;
import net.telvonix.yygk.ui.sign.calendarView.ExtendedCalendarView;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.voicecontrol.SimpleListener;
import net.telvonix.yygk.ui.voicecontrol.VoiceAnalysisUtil;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.ParseCallBack;

public class ReportCalendarFragment extends BaseLzFragment {

	public final static String LOG_STA_EDITTIGN = "00";
	public final static String LOG_STA_COMMITED = "99";

	ExtendedCalendarView calendarView;
	LinearLayout legendLayout;
	String userid;
	TextView staText;
	TextView dtmText;
	CustomProgressDialog progressDialog;
	public static boolean isNeedFresh = false;
	private boolean ismarketdialy;

	private boolean isSelf;
	private View report_desc_layout;
	ReportCalendarBean bean;

	@Override
	protected void initData() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			userid = arguments.getString("userid");
			ismarketdialy = arguments.getBoolean("marketdialy",false);
			// isSelf stays false when arguments are missing or userid is null, which makes every
			// panel tap read-only.
			isSelf = ReportListActivity.LOGIN_USER_ID.equals(userid);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isNeedFresh) {
			getReportCalendar();
			isNeedFresh = false;
		}
	}

	@Override
	protected void onUserFirstVisible() {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_report_calendar;
	}

	@Override
	protected void initViewAndEvents(View view) {
		progressDialog = new CustomProgressDialog(getActivity());
		calendarView = view.findViewById(R.id.report_calendar);
		legendLayout = view.findViewById(R.id.legend_container);
		initCalendar();
		report_desc_layout = view.findViewById(R.id.report_desc_layout);
		report_desc_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel ignores taps until a bean is loaded. It also ignores them while the
				// status text is empty, which happens when getReportSta returns null for an
				// uncreated day that is in the future or belongs to another user.
				if (bean == null) {
					// 日报信息尚未加载，不响应
				}
				else if (!TextUtils.isEmpty(staText.getText())) {
					final Intent intent = new Intent();
					intent.putExtra("curDtm", bean.logDtm);
					intent.putExtra("userId", userid);
					// Committed reports and any other user's report open read-only. The user's own
					// draft or uncreated day goes through the create check first.
					if (LOG_STA_COMMITED.equals(bean.logSta) || !isSelf) {
						if(ismarketdialy){
							intent.putExtra("marketdaily",true);
						}
						intent.setClass(getActivity(), ReportDetailActivity.class);
						startActivity(intent);
					} else {
						VoiceAnalysisUtil.checkReportCreate(userid, bean.logDtm, ismarketdialy ? MarketDailyListActivity.LOCATION : ReportListActivity.LOCATION, new SimpleListener() {
							@Override
							public void done(Object o) {
								// A null result sets the shared flag, so this fragment refetches
								// the month in onResume after the add screen closes.
								if (o == null) {
									isNeedFresh = true;
								}

								if(ismarketdialy){
									intent.setClass(getActivity(), MarketDailyAddActivity.class);
								}else{
									intent.setClass(getActivity(), ReportAddActivity.class);
								}

								startActivity(intent);
							}
						});
					}
				}
			}
		});

		dtmText = view.findViewById(R.id.report_dtm);
		staText = view.findViewById(R.id.report_sta);
	}

	/**
	 * 初始化日历控件
	 */
	private void initCalendar() {
		// The built-in arrows are hidden but kept. The text switches below forward clicks to them
		// with performClick, so month stepping still runs through the calendar's own handling.
		ImageView preImage = calendarView.getPrev();
		ImageView nextImage = calendarView.getNext();
		preImage.setVisibility(View.GONE);
		nextImage.setVisibility(View.GONE);
		LinearLayout leftContainer = calendarView.getLeftcontainer();
		LinearLayout rightContainer = calendarView.getRightcontainer();
		LinearLayout leftSwitchLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.report_calendar_month_swicth, null);
		LinearLayout rightSwitchLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.report_calendar_month_swicth, null);
		((TextView) leftSwitchLayout.findViewById(R.id.switch_text)).setText("上一月");
		((TextView) rightSwitchLayout.findViewById(R.id.switch_text)).setText("下一月");
		leftSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preImage.performClick();
			}
		});
		rightSwitchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextImage.performClick();
			}
		});
		leftContainer.addView(leftSwitchLayout);
		rightContainer.addView(rightSwitchLayout);
		calendarView.setGesture(ExtendedCalendarView.LEFT_RIGHT_GESTURE);
		calendarView.setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener() {
			@Override
			public void onViewChanged(Day day) {
				getReportCalendar();
			}
		});
		calendarView.setViewMode(ExtendedCalendarView.MONTH_VIEW);
		calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener() {
			@Override
			public void onDayClicked(AdapterView adapter, View view, int position, long id, Day day) {
				updateDayReport(day);
			}
		});
	}

	/**
	 * 获取日历数据
	 */
	private void getReportCalendar() {
		// The request covers exactly the calendar's visible range, from getStartDay to getEndDay.
		ActionUntil.getReportCalendar(ismarketdialy,userid, calendarView.getStartDay(), calendarView.getEndDay(), new ParseCallBack<List<ReportCalendarBean>>() {
			@Override
			public void done(List<ReportCalendarBean> reportCalendarBeen, Exception e) {
				try {
					Day focusDay = calendarView.getFocusDay();
					if ((reportCalendarBeen != null) && (reportCalendarBeen.size() > 0)) {
						List<Day> dayList = calendarView.getDayList();
						for (int i = 0; i < reportCalendarBeen.size(); i++) {
							ReportCalendarBean bean = reportCalendarBeen.get(i);
							for (int j = 0; j < dayList.size(); j++) {
								Day day = dayList.get(j);
								String dayString = Day.getDayString(day);
								if (dayString.equals(bean.logDtm)) {
									// Clearing first means a day keeps only one record, so if
									// several records share a date, the last one in the response
									// wins. Only statuses 99 and 00 set a dot.
									day.getmBeans().clear();
									day.addBean(bean);
									if (LOG_STA_COMMITED.equals(bean.logSta)) {
										day.setDotRes(R.drawable.report_done);
									} else if (LOG_STA_EDITTIGN.equals(bean.logSta)) {
										day.setDotRes(R.drawable.report_draft);
									}
									break;
								} else if (Day.getDayString(focusDay).equals(bean.logDtm)) {
									focusDay.addBean(bean);
								}
							}
						}
						calendarView.setDayList(dayList);
					}
					// Runs even for an empty response, so the panel falls back to the
					// not-yet-created text for the focused day.
					updateDayReport(focusDay);
				} catch (Exception e1) {
					// Any exception inside the callback is printed and dropped, leaving the
					// calendar and panel as they were.
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * 更新当日日报信息
	 */
	private void updateDayReport(Day day) {
		if (day != null) {
			if (bean != null) {
				// 切换日期时的横向滑入动画
				int width = report_desc_layout.getWidth();
				// Slides the panel in from the direction of travel: a later day starts at +width,
				// an earlier one at -width, and the same day does not move. For a 600-pixel panel
				// moving forward, translationX animates from 600 to 0 over 500 ms.
				int i = Day.getDayString(day).compareTo(bean.logDtm);
				if (i < 0) {
					width = -width;
				} else if (i == 0) {
					width = 0;
				}
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						report_desc_layout, "translationX", width, 0);
				animator.setDuration(500);
				animator.start();
			}
			List<ReportCalendarBean> beens = day.getmBeans();
			if (beens != null && beens.size() > 0) {
				bean = beens.get(0);
				dtmText.setText(bean.getDtmStr());
			} else {
				dtmText.setText(Day.getDayString(day) + "日报尚未创建");
				// With no record, a placeholder bean holding only the date keeps the panel
				// tappable. Its null logSta lets getReportSta offer creation.
				bean = new ReportCalendarBean();
				bean.logDtm = Day.getDayString(day);
			}
			staText.setText(bean.getReportSta(isSelf));
		}
	}


}
