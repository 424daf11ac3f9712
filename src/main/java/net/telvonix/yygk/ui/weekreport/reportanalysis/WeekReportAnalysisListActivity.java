/*
 * Shows a paged week-report analysis list for one number passed in the intent, one
 * Sunday-to-Saturday week at a time. The first week is the one containing the intent's start date.
 * The arrow buttons move the shared calendar by a week, rebuild the label, the startdate/enddate
 * request values and the caption, then reload page 1. getDataFromService posts these with the
 * number and page to getWeekAnalysisReportList, and dataParse replaces or appends rows and toggles
 * load-more. onResume also reloads page 1, so the list is fetched on first show and again whenever
 * the screen returns.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.ui.weekreport.WeekReportInfoActivity;
import net.telvonix.yygk.ui.weekreport.adapter.ReportAnalysisListAdapter;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportListBean;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 类描述：周报分析列表（详细分析）
 */
public class WeekReportAnalysisListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
    private XListView listview;
    private ReportAnalysisListAdapter mAdapter;
    /**
     * 1-based page sent to the server; reset to 1 by onResume and onRefresh, raised by onLoadMore,
     * lowered again on any failure while above 1.
     */
    private int page = 1;
    private int limit = 15;

    private HeaderLayout mHeaderLayout;
    private String titleStr;
    /**
     * Request filters; deptno is sent as cstno, and both dates are replaced by the selected week's
     * bounds in updateStartAndEndTime.
     */
    private String deptno = "";
    private String startdate = "";
    private String enddate = "";
    private TextView startTextView;
    /**
     * Selected day; the arrows shift it by whole weeks, and its week decides the label and the
     * request dates.
     */
    private Calendar calendar;
    private TextView week_index;
    private ImageView dailyanalysis_list_arrow_left, dailyanalysis_list_arrow_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_analysis_report_list);
        getIntentData();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting page before fetching means a return to this screen replaces the list with
        // fresh first-page rows instead of appending to it.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void getIntentData() {
        deptno = getIntent().getStringExtra("no");
        startdate = getIntent().getStringExtra("start_time");
        // The end date read here never reaches the request: initListView recomputes enddate from
        // the week containing startdate.
        enddate = getIntent().getStringExtra("endTime");
        titleStr = getIntent().getStringExtra("cstname");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(titleStr);
    }

    private void initListView() {
        dailyanalysis_list_arrow_left = (ImageView) findViewById(R.id.dailyanalysis_list_arrow_left);
        dailyanalysis_list_arrow_left.setOnClickListener(this);
        dailyanalysis_list_arrow_right = (ImageView) findViewById(R.id.dailyanalysis_list_arrow_right);
        dailyanalysis_list_arrow_right.setOnClickListener(this);
        startTextView = (TextView) findViewById(R.id.dailyanalysis_list_month);
        calendar = Calendar.getInstance();
        // The calendar starts on the passed start date, so the shown week is the
        // Sunday-to-Saturday week containing it; a mid-week start date widens to the whole week.
        calendar.setTime(DateUtil.parseDate(startdate));
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String startDate = format.format(getFirstDayOfWeek(calendar).getTime());
        String endDate = format.format(getLastDayOfWeek(calendar).getTime());
        startTextView.setText(startDate + " - " + endDate);
        week_index = (TextView) findViewById(R.id.week_index);
        // This must run before the fetch in onResume so the request sends the computed week bounds
        // rather than the raw intent values.
        updateStartAndEndTime();
        updateYearMonthWeek();
        listview = (XListView) findViewById(R.id.week_report_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse finds more rows on the server than have been loaded.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new ReportAnalysisListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position 1 as adapter row 0; the null check skips taps that
                // map to no row.
                WeekReportListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    WeekReportInfoActivity.goMyActivity(WeekReportAnalysisListActivity.this, bean.getReportno(), SplitUtil.getIdBy1(bean.getStatus()), "0");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailyanalysis_list_arrow_left:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                // Steps one week back; the label, request dates and caption are rebuilt from the
                // moved calendar before page 1 is reloaded.
                calendar.add(Calendar.WEEK_OF_YEAR, -1);
                String startDateLeft = dateFormat.format(getFirstDayOfWeek(calendar).getTime());
                String endDateLeft = dateFormat.format(getLastDayOfWeek(calendar).getTime());
                startTextView.setText(startDateLeft + " - " + endDateLeft);
                updateStartAndEndTime();
                updateYearMonthWeek();
                onRefresh();
                break;
            case R.id.dailyanalysis_list_arrow_right:
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");
                // Steps one week forward, with the same rebuild and reload as the left arrow.
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
                String startDateRight = format2.format(getFirstDayOfWeek(calendar).getTime());
                String endDateRight = format2.format(getLastDayOfWeek(calendar).getTime());
                startTextView.setText(startDateRight + " - " + endDateRight);
                updateStartAndEndTime();
                updateYearMonthWeek();
                onRefresh();
                break;
            default:
                break;
        }

    }
    private void updateStartAndEndTime() {
        startdate = DateFormatUtil.format.format(getFirstDayOfWeek(calendar).getTime());
        enddate = DateFormatUtil.format.format(getLastDayOfWeek(calendar).getTime());
    }

    /**
     * 更新显示的年月周的选择
     */
    private void updateYearMonthWeek() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month++;
        // Calendar.MONTH is 0-based, hence the increment; the caption follows the selected day, so
        // near a month edge it can name a different month than the week's Sunday.
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        week_index.setText(year + "年" + month + "月" + "第" + week + "周");
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes dataParse replace the adapter contents instead of appending.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; the failure paths move it back so a retry asks for the same
        // page.
        ++page;
        getDataFromService();
    }

    /**
     * 获取列表数据
     */
    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        // The number from the intent's "no" extra limits the list to that customer or department.
        params.addBodyParameter("cstno", deptno);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWeekAnalysisReportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Stepping back keeps page equal to the last page actually loaded.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(WeekReportAnalysisListActivity.this, "请求服务器失败");
            }
        });
    }



    /**
     * 数据解析
     */
    protected void dataParse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if ("success".equals(result)) {
                int totals = jsonObject.optInt("total");
                // Example: page 2 with limit 15 has shown 30 rows, so a total of 40 keeps
                // load-more on, while page 3 reaches 45 and turns it off.
                listview.setPullLoadEnable(page * limit < totals);
                // A missing "rows" array or a non-JSON body throws here. The catch logs it and
                // steps the page back, leaving the list unchanged.
                List<WeekReportListBean.RowsBean> listBeen = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), WeekReportListBean.RowsBean.class);
                // Page 1 replaces rows left from an earlier week or an earlier resume; later pages
                // are appended.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                // A reply whose result is not "success" counts as a failed page and steps the
                // counter back.
                Utils.toast("获取数据失败");
                if (page > 1) {
                    page--;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) {
                page--;
            }
        }
    }

    private Calendar getFirstDayOfWeek(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 0)
            dayWeek = 7;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so adding 1 - dayWeek lands on Sunday;
        // a Wednesday (4) moves back 3 days, on a clone so the field is untouched.
        calendar.add(Calendar.DATE, 1 - dayWeek);
        return calendar;
    }

    private Calendar getLastDayOfWeek(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 0)
            dayWeek = 7;
        // Adding 7 - dayWeek moves forward to Saturday: a Wednesday (4) moves 3 days ahead, and a
        // Saturday stays put.
        calendar.add(Calendar.DATE, 7 - dayWeek);
        return calendar;
    }

}
