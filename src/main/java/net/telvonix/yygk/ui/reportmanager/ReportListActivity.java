/*
 * Sets up the daily-report screen: a header, and two tabs, a personal calendar page and a
 * department query page, joined to a ViewPager. It also starts a location request that writes
 * "province-city-district" into the static LOCATION field. A creation flow formats the date held
 * in calendar as curDtm and sends the user id, date and LOCATION to ActionUntil.createReport. If
 * the reply's state is "99", a dialog offers a date picker, and the picked date feeds the same
 * request again. Any other state stores logNo and opens ReportAddActivity.
 */
package net.telvonix.yygk.ui.reportmanager;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.add.ReportAddActivity;
import net.telvonix.yygk.ui.reportmanager.reportpersonal.detail.ReportDetailResp;
import net.telvonix.yygk.ui.reportmanager.reportsearch.DeptFragment;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.ActionUntil;
import net.telvonix.yygk.util.LocationManager;
import net.telvonix.yygk.util.ParseCallBack;

/**
 * 日报管理activity
 */
public class ReportListActivity extends BaseActivity {

    private HeaderLayout headerLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the date a report is created for. It starts at the moment the activity is constructed,
     * and the date picker overwrites its year, month and day, so a later creation uses the picked
     * date.
     */
    private Calendar calendar = Calendar.getInstance();
    private String curDtm;//选择的当前时间
    /**
     * Filled from the creation reply just before jumpEdit sends it as the "logNo" extra.
     */
    private String logNo;

    /**
     * Read again each time the activity is created, and shared by every instance and by
     * ReportListFragment.
     */
    public static String LOGIN_USER_ID = App.ctx.getUserId_2();
    public static String LOGIN_ORG_NO = App.ctx.getOrgNo();
    /**
     * Stays empty until a location fix with a province arrives, so a creation request sent before
     * that carries an empty location.
     */
    public static String LOCATION = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_list);
        // These reassignments refresh the static values on every create, in case the logged-in
        // user or org changed since the class was loaded.
        LOGIN_USER_ID = App.ctx.getUserId_2();
        LOGIN_ORG_NO = App.ctx.getOrgNo();
        initView();
        // Location starts after the tabs are built and reports asynchronously through the
        // listener.
        initLatlong();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("日报管理");

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);

        String[] titles = {"个人日报", "日报查询"};
        Fragment fragment1 = new ReportCalendarFragment();

        Fragment fragment2 = new DeptFragment();

        Bundle bundle = new Bundle();
        // Only the first tab gets arguments, with the user id under the key "userid". DeptFragment
        // gets none.
        bundle.putString("userid", LOGIN_USER_ID);
        fragment1.setArguments(bundle);

        Fragment[] fragments = {fragment1, fragment2};
        // The adapter pairs titles and fragments by index, so both arrays must stay the same
        // length and order.
        viewPager.setAdapter(new TabViewPagerFragmentAdapter(mActivity.getSupportFragmentManager(), titles, fragments));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTime() {
        // Gives a zero-padded year-month-day string, which is also the date shown in the "already
        // submitted" message.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        curDtm = simpleDateFormat.format(calendar.getTime());
    }

    /**
     * 创建日报
     */
    private void createReport() {
        initTime();
        // A null reply is ignored, and so is the exception, so a failed request shows no feedback.
        ActionUntil.createReport(LOGIN_USER_ID, curDtm, LOCATION, new ParseCallBack<ReportDetailResp>() {
            @Override
            public void done(ReportDetailResp detailResp, Exception e) {
                if (detailResp != null) {
                    setData(detailResp.info);
                }
            }
        });
    }

    private void setData(ReportListBean reportListBean) {
        // A state of "99" sends the user to the dialog instead of the editor. Every other value,
        // including null, opens the editor for the returned logNo.
        if ("99".equals(reportListBean.state)) {
            showAlertDialog();
        } else {//未提交
            logNo = reportListBean.logNo;
            jumpEdit();
        }

    }

    /**
     * 已提交
     */
    private void showAlertDialog() {
        // Cancel only closes the dialog. Confirm opens the date picker on the date that was just
        // refused.
        new AlertDialog.Builder(mActivity)
                .setMessage(curDtm + "日报已提交，是否补录")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDateDialog();
                    }
                }).create().show();
    }

    private void showDateDialog() {
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // without an offset.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Recreating after the calendar is updated makes initTime reformat curDtm to the
                // picked date. If that date is also in state "99", the dialog appears again.
                createReport();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void jumpEdit() {
        Intent intent = new Intent();
        // Uses the same "logNo" and "userId" extra keys as the report list's row click.
        intent.putExtra("logNo", logNo);
        intent.putExtra("userId", LOGIN_USER_ID);
        intent.setClass(mActivity, ReportAddActivity.class);
        startActivity(intent);
    }
    private void initLatlong() {
        LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getProvince())) {
                    // Stored as "province-city-district". A null location, or one without a
                    // province, keeps the previous value.
                    LOCATION = bdLocation.getProvince() + "-" + bdLocation.getCity() + "-" + bdLocation.getDistrict();
                }
            }
        });
    }
}
