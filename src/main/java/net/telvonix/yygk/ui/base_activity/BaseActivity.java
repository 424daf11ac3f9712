/*
 * Base screen for the app's activities. On create it locks the screen to portrait and stores
 * itself in ctx and mActivity, and on every resume it calls AppShortCutUtil.clearNotification.
 * Subclasses get helpers for toasts, an action bar whose up arrow acts as back, hiding the soft
 * keyboard, progress dialogs, and a bottom-anchored wheel dialog whose year/month/day pickers
 * start from the text already in a date TextView. startActivityForResult is overridden as a module
 * permission gate: when this activity is one of the listed screens and its module entry is present
 * but not tracked, the launch is replaced by a toast. Activity.startActivity also goes through
 * this gate.
 */
package net.telvonix.yygk.ui.base_activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.utils.LogUtils;

import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.analysis.AnalysisHomeActivity;
import net.telvonix.yygk.ui.approval.ApprovalHomeActivity;
import net.telvonix.yygk.ui.businesstrip.BusinessTripActivity;
import net.telvonix.yygk.ui.carapply.list.UseCarListActivity;
import net.telvonix.yygk.ui.cash.CashHomeActivity;
import net.telvonix.yygk.ui.cashjournal.main.CashJournalMainActivity;
import net.telvonix.yygk.ui.cashjournal.singal.CashJournalSingalActivity;
import net.telvonix.yygk.ui.crm.CRMHomeActivity;
import net.telvonix.yygk.ui.crm.CardScanActivity;
import net.telvonix.yygk.ui.crmaudit.CRMAuditListActivity;
import net.telvonix.yygk.ui.crmcontact.CrmContactHomeActivity;
import net.telvonix.yygk.ui.expand.Modules;
import net.telvonix.yygk.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.yygk.ui.financereport.FinancialReportActivity;
import net.telvonix.yygk.ui.food.MenuListActivity;
import net.telvonix.yygk.ui.foodorder.list.FoodOrderHomeActivity;
import net.telvonix.yygk.ui.humanresource.HrHomeActivity;
import net.telvonix.yygk.ui.leave.LeaveListActivity;
import net.telvonix.yygk.ui.marketanalysis.MarketHomeActivity;
import net.telvonix.yygk.ui.marketdaily.MarketDailyListActivity;
import net.telvonix.yygk.ui.news.NewsActivity;
import net.telvonix.yygk.ui.ouersign.OuterSignListActivity;
import net.telvonix.yygk.ui.presale.PresaleSupportList;
import net.telvonix.yygk.ui.projectboard.ProjectBoardHomeActivity;
import net.telvonix.yygk.ui.reception.ReceptionListActivity;
import net.telvonix.yygk.ui.rect.list.RectListActivity;
import net.telvonix.yygk.ui.reportmanager.ReportListActivity;
import net.telvonix.yygk.ui.saleopp.SaleOppHomeActivity;
import net.telvonix.yygk.ui.schedule.LdScheduleMainActivity;
import net.telvonix.yygk.ui.schedule.ScheduleActivity;
import net.telvonix.yygk.ui.sign.SignHomeActivity;
import net.telvonix.yygk.ui.signboard.SignBoardListActivity;
import net.telvonix.yygk.ui.stat_board.StatBoardActivity;
import net.telvonix.yygk.ui.techsupport.TechSupportListActivity;
import net.telvonix.yygk.ui.view.CustomProgressDialog;
import net.telvonix.yygk.ui.webview.WebViewActivity;
import net.telvonix.yygk.ui.weekreport.WeekReportListActivity;
import net.telvonix.yygk.ui.weekreport.reportanalysis.ReportAnalysisActivity;
import net.telvonix.yygk.ui.wheel.AbWheelUtil;
import net.telvonix.yygk.ui.wheel.AbWheelView;
import net.telvonix.yygk.ui.workshow.WorkShowActivity;
import net.telvonix.yygk.ui.worksupervise.WorkSuperviseActivity;
import net.telvonix.yygk.util.AppShortCutUtil;
import net.telvonix.yygk.util.DateFormatUtil;

public class BaseActivity extends FragmentActivity{

	/**
	 * Both fields point at this activity once onCreate has run, and are null before that.
	 */
	protected Context ctx;
	protected FragmentActivity mActivity;
	/**
	 * Created on the first showProgressDialog call and reused after that.
	 */
	protected CustomProgressDialog progressDialog;
	/**
	 * Puts the item directly in the action bar with its title text, rather than leaving it to the
	 * overflow menu.
	 */
	protected void alwaysShowMenuItem(MenuItem item) {
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
	}

	/**
	 * The dialog is returned even when it was not shown, so the caller always gets an object to
	 * dismiss later.
	 */
	protected ProgressDialog showSpinnerDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.chat_utils_hardLoading));
		// Showing a dialog from an activity that is already finishing can fail because its window
		// is going away, so it is skipped then.
		if (!isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass is locked to portrait unless it sets its own orientation after calling
		// super.onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ctx = this ;
		mActivity = this ;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, not only on the first start.
		AppShortCutUtil.clearNotification(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow enabled in initActionBar behaves like the back key. Returning true
			// consumes the event; any other id falls through to the superclass.
			case android.R.id.home:
				super.onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void hideSoftInputView() {
		// The keyboard is left alone if the window's mode is exactly SOFT_INPUT_STATE_HIDDEN.
		// Hiding also needs a focused view, because its window token is what
		// hideSoftInputFromWindow acts on. HIDE_NOT_ALWAYS does not close a keyboard the user
		// explicitly forced open.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	protected void setSoftInputMode() {
		// ALWAYS_HIDDEN keeps the keyboard closed whenever this window gains focus, not only on
		// first display.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	protected void initActionBar() {
		initActionBar(null);
	}

	protected void initActionBar(String title) {
		// getActionBar returns null when the theme has no framework action bar, and then all setup
		// is skipped. A null title keeps the current title, but the logo and home icon are still
		// hidden and the up arrow is still shown.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			if (title != null) {
				actionBar.setTitle(title);
			}

			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void initActionBar(int resource) {
		// The string resource is resolved here, so the title is never null on this path.
		initActionBar(getString(resource));
	}

	protected void toast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	protected void toast(Exception exception) {
		// A null exception shows nothing at all.
		if (exception != null)
			toast(exception.getMessage());
	}

	protected void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return true 如果exception为空, false 如果exception非空
	 */
	protected boolean filterException(Exception exception) {
		// A non-null exception is logged, and the method returns false. Callers can therefore
		// write if (filterException(e)) around the success path.
		if (exception != null) {
			LogUtils.logException(exception);
			Log.d("filterException", "filterException");
			return false;
		}
		return true;
	}

	/**
	 * Makes the status and navigation bars translucent on KitKat and later.
	 */
	private void hideHeader() {
		// The translucent status and navigation flags exist from KitKat (API 19) onward; on older
		// devices this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	// 初始化年月日滚轮
	public void initWheelDefaultDate(View dateView, TextView dateTv, boolean isAllDay) {
		// The current date and time are read first, but both branches below overwrite the year,
		// month and day from dateTv. dateTv must already hold a parseable date: a missing part
		// throws from array indexing, and a non-number throws from Integer.valueOf.
		Calendar cal = Calendar.getInstance();
		int curyear = cal.get(Calendar.YEAR);
		int curmonth = cal.get(Calendar.MONTH) + 1;
		int curday = cal.get(Calendar.DAY_OF_MONTH);

		int startyear = (curyear - 50);
		int startmonth;
		int startday;

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// In all-day mode, formatWithoutMh must produce at least three '-'-separated numbers:
		// year, month and day, in that order.
		if (isAllDay) {
			String tempdate = dateTv.getText().toString();
			String dates = DateFormatUtil.formatWithoutMh(tempdate);
			String[] date = dates.split("-");
			startyear = Integer.valueOf(date[0]);
			startmonth = Integer.valueOf(date[1]);
			startday = Integer.valueOf(date[2]);
		} else {
			String tempdate = dateTv.getText().toString();
			// Text with no "时" part has midnight appended. formatWithMh then always sees a time,
			// and its output splits on the space into a date and an hour:minute pair; for example,
			// a bare date gives hour 0 and minute 0.
			if (!tempdate.contains("时")) {
				tempdate += " 00时00分";
			}
			String dates = DateFormatUtil.formatWithMh(tempdate);
			String[] date = dates.split(" ");
			String[] day = date[0].split("-");
			String[] time = date[1].split(":");
			startyear = Integer.valueOf(day[0]);
			startmonth = Integer.valueOf(day[1]);
			startday = Integer.valueOf(day[2]);
			hour = Integer.valueOf(time[0]);
			minute = Integer.valueOf(time[1]);
		}

		AbWheelView mWheelViewY = (AbWheelView) dateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) dateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) dateView.findViewById(R.id.wheelView3);

		Button confirmBtn = (Button) dateView.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) dateView.findViewById(R.id.btn_cancel);
		// The all-day case uses the date-only picker. Otherwise the time picker also receives the
		// parsed hour and minute as its initial selection.
		if (isAllDay) {
			AbWheelUtil.initWheelDefaultDatePicker(this, dateTv, mWheelViewY, mWheelViewM, mWheelViewD, confirmBtn, cancelBtn, startyear, startmonth,
					startday, startyear - 50, 120, false);

		} else {
			AbWheelUtil.initWheelTimePicker(this, dateTv, mWheelViewY, mWheelViewM,mWheelViewD, confirmBtn, cancelBtn, startyear, startmonth,
					startday, hour, minute, false, false);
		}
	}

	// 初始化全天时的日期滚轮
	public void initAllDayView(View dateView, TextView dateTv){
		// Unlike initWheelDefaultDate, empty text here falls back to the current date and time.
		// Non-empty text is parsed directly, without DateFormatUtil, as year-month-day optionally
		// followed by a space and hour:minute.
		Calendar cal = Calendar.getInstance();
		int curyear = cal.get(Calendar.YEAR);
		int curmonth = cal.get(Calendar.MONTH) + 1;
		int curday = cal.get(Calendar.DAY_OF_MONTH);

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		String tempdate = dateTv.getText().toString();
		if (!TextUtils.isEmpty(tempdate)){
			String dates = tempdate;
			String[] date = dates.split(" ");
			String[] day = date[0].split("-");
			String[] time;
			// Only an exact two-part split supplies a time. Date-only text, or text with extra
			// spaces that splits into more parts, starts at 00:00.
			if(date.length == 2){
				time = date[1].split(":");
			} else {
				time = new String[]{"00", "00"};
			}
			curyear = Integer.valueOf(day[0]);
			curmonth = Integer.valueOf(day[1]);
			curday = Integer.valueOf(day[2]);

			hour = Integer.valueOf(time[0]);
			minute = Integer.valueOf(time[1]);
		}

		AbWheelView mWheelViewY = (AbWheelView) dateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) dateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) dateView.findViewById(R.id.wheelView3);

		Button confirmBtn = (Button) dateView.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) dateView.findViewById(R.id.btn_cancel);

		// The initial selection is the parsed value, or the current moment when dateTv was empty.
		AbWheelUtil.initWheelTimePicker(this, null, dateTv, mWheelViewY, mWheelViewM,mWheelViewD, confirmBtn, cancelBtn, curyear, curmonth,
				curday, hour, minute, false, false);
	}

	public void showProgressDialog(String str){
		// One dialog instance is kept per activity; later calls only replace the message shown.
		if(progressDialog == null){
			progressDialog=new CustomProgressDialog(this);
		}
		progressDialog.show(str);
	}

	public void closeProgressDialog(){
		// Precondition: showProgressDialog must have run earlier, because progressDialog is only
		// assigned there.
		progressDialog.dismiss();
	}

	/**
	 * Created on the first showWheelDialog call and reused afterwards; mDialogView keeps the last
	 * non-null view passed in.
	 */
	public Dialog mDialog;// 弹出框
	public View mDialogView;// 弹出框的布局

	/**
	 * 显示wheel弹出框
	 */
	public void showWheelDialog(View view) {
		// A null argument reuses the previously stored view, so the first call must pass a
		// non-null view.
		if (view != null) {
			mDialogView = view;
		}
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The width is set to the display's full pixel width rather than left as MATCH_PARENT; the
		// height stays MATCH_PARENT.
		params.width = dm.widthPixels;
		mDialogView.setLayoutParams(params);
		// Style, bottom gravity and cancel-on-outside-touch are set once; later calls only swap
		// the content view and show it again.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.dialog_style_for_wheel);
			mDialog.getWindow().setGravity(Gravity.BOTTOM);
			mDialog.setCanceledOnTouchOutside(true);
		}
		mDialog.setContentView(mDialogView);
		mDialog.show();
	}

	/**
	 * Each clause pairs a screen type with a module id; && binds tighter than ||, so each pair is
	 * tested on its own. A launch is blocked only when this activity is that type,
	 * Modules.map_id_modules has an entry for the id, and that entry's isTracked() is false. An
	 * absent entry lets the launch through. The check is on the calling activity, not the intent's
	 * target, so a blocked screen cannot start any activity at all. Both cash journal screens
	 * share one module id.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,  @Nullable Bundle options) {
		//权限控制
		if (this instanceof ApprovalHomeActivity && (Modules.map_id_modules.get("MBOAG00001") != null && !Modules.map_id_modules.get("MBOAG00001").isTracked())
				|| this instanceof BusinessTripActivity && (Modules.map_id_modules.get("MBOAG00002") != null && !Modules.map_id_modules.get("MBOAG00002").isTracked())
				|| this instanceof LeaveListActivity && (Modules.map_id_modules.get("MBMOG00003") != null && !Modules.map_id_modules.get("MBMOG00003").isTracked())
				|| this instanceof OuterSignListActivity && (Modules.map_id_modules.get("MBMOA00004") != null && !Modules.map_id_modules.get("MBMOA00004").isTracked())
				|| this instanceof SignBoardListActivity && (Modules.map_id_modules.get("MBMGK00001") != null && !Modules.map_id_modules.get("MBMGK00001").isTracked())
				|| this instanceof SignHomeActivity && (Modules.map_id_modules.get("MBOAG00006") != null && !Modules.map_id_modules.get("MBOAG00006").isTracked())
				|| this instanceof ScheduleActivity && (Modules.map_id_modules.get("MBOAG00007") != null && !Modules.map_id_modules.get("MBOAG00007").isTracked())
				|| this instanceof WebViewActivity && (Modules.map_id_modules.get("MBOAG00009") != null && !Modules.map_id_modules.get("MBOAG00009").isTracked())
				|| this instanceof NewsActivity && (Modules.map_id_modules.get("MBOAG00011") != null && !Modules.map_id_modules.get("MBOAG00011").isTracked())
				|| this instanceof StatBoardActivity && (Modules.map_id_modules.get("MBOAG00012") != null && !Modules.map_id_modules.get("MBOAG00012").isTracked())
				|| this instanceof MainFolderActivity && (Modules.map_id_modules.get("MBOAG00013") != null && Modules.map_id_modules.get("MBOAG00013") != null && !Modules.map_id_modules.get("MBOAG00013").isTracked())
				|| this instanceof WorkShowActivity && (Modules.map_id_modules.get("MBMOA00002") != null && !Modules.map_id_modules.get("MBMOA00002").isTracked())
				|| this instanceof UseCarListActivity && (Modules.map_id_modules.get("MBMOA00009") != null && !Modules.map_id_modules.get("MBMOA00009").isTracked())
				|| this instanceof MenuListActivity && (Modules.map_id_modules.get("MBMGK00002") != null && !Modules.map_id_modules.get("MBMGK00002").isTracked())
				|| this instanceof ReportListActivity && (Modules.map_id_modules.get("MBMOG00011") != null && !Modules.map_id_modules.get("MBMOG00011").isTracked())

				|| this instanceof CRMHomeActivity && (Modules.map_id_modules.get("MBMCR00009") != null && !Modules.map_id_modules.get("MBMCR00009").isTracked())
				|| this instanceof SaleOppHomeActivity && (Modules.map_id_modules.get("MBMGK00003") != null && !Modules.map_id_modules.get("MBMGK00003").isTracked())
				|| this instanceof CrmContactHomeActivity && (Modules.map_id_modules.get("MBMGK00004") != null && !Modules.map_id_modules.get("MBMGK00004").isTracked())
				|| this instanceof CardScanActivity && (Modules.map_id_modules.get("MBMGK00005") != null && !Modules.map_id_modules.get("MBMGK00005").isTracked())
				|| this instanceof ReceptionListActivity && (Modules.map_id_modules.get("MBMGK00006") != null && !Modules.map_id_modules.get("MBMGK00006").isTracked())
				|| this instanceof PresaleSupportList && (Modules.map_id_modules.get("MBMGK00007") != null && !Modules.map_id_modules.get("MBMGK00007").isTracked())
				|| this instanceof CashHomeActivity && (Modules.map_id_modules.get("MBMGK00008") != null && !Modules.map_id_modules.get("MBMGK00008").isTracked())
				|| this instanceof RectListActivity && (Modules.map_id_modules.get("MBMGK00009") != null && !Modules.map_id_modules.get("MBMGK00009").isTracked())
				|| this instanceof FoodOrderHomeActivity && (Modules.map_id_modules.get("MBMGK00010") != null && !Modules.map_id_modules.get("MBMGK00010").isTracked())
				|| this instanceof CRMAuditListActivity && (Modules.map_id_modules.get("MBMGK00011") != null && !Modules.map_id_modules.get("MBMGK00011").isTracked())
				|| this instanceof ReportAnalysisActivity && (Modules.map_id_modules.get("MBMGK00012") != null && !Modules.map_id_modules.get("MBMGK00012").isTracked())
				|| this instanceof TechSupportListActivity && (Modules.map_id_modules.get("MBMGK00013") != null && !Modules.map_id_modules.get("MBMGK00013").isTracked())
				|| this instanceof WeekReportListActivity && (Modules.map_id_modules.get("MBMGK00014") != null && !Modules.map_id_modules.get("MBMGK00014").isTracked())
				|| this instanceof MarketDailyListActivity && (Modules.map_id_modules.get("MBMGK00015") != null && !Modules.map_id_modules.get("MBMGK00015").isTracked())

				|| this instanceof CashJournalMainActivity && (Modules.map_id_modules.get("MBIVG07001") != null && !Modules.map_id_modules.get("MBIVG07001").isTracked())
				|| this instanceof CashJournalSingalActivity && (Modules.map_id_modules.get("MBIVG07001") != null && !Modules.map_id_modules.get("MBIVG07001").isTracked())
				|| this instanceof FinancialReportActivity && (Modules.map_id_modules.get("MBIVG07002") != null && !Modules.map_id_modules.get("MBIVG07002").isTracked())
				|| this instanceof MarketHomeActivity && (Modules.map_id_modules.get("MBIVG07003") != null && !Modules.map_id_modules.get("MBIVG07003").isTracked())
				|| this instanceof AnalysisHomeActivity && (Modules.map_id_modules.get("MBIVG07004") != null && !Modules.map_id_modules.get("MBIVG07004").isTracked())
				|| this instanceof ProjectBoardHomeActivity && (Modules.map_id_modules.get("MBIVG07005") != null && !Modules.map_id_modules.get("MBIVG07005").isTracked())
				|| this instanceof HrHomeActivity && (Modules.map_id_modules.get("MBIVG07006") != null && !Modules.map_id_modules.get("MBIVG07006").isTracked())
				|| this instanceof LdScheduleMainActivity && (Modules.map_id_modules.get("MBIVG07007") != null && !Modules.map_id_modules.get("MBIVG07007").isTracked())
				|| this instanceof WorkSuperviseActivity && (Modules.map_id_modules.get("MBIVG07008") != null && !Modules.map_id_modules.get("MBIVG07008").isTracked())
				)
		{
			// The intent is dropped and a "no permission" toast is shown instead, so
			// onActivityResult is never called for this requestCode.
			toast("您没有相应权限");
		} else {
			super.startActivityForResult(intent, requestCode, options);
		}
	}
}
