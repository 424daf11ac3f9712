/*
 * Shows a paged list of week reports for one Sunday-to-Saturday week, starting with the week that
 * contains today. The shared calendar field holds the selected day. Each tap on an arrow moves it
 * by one week, rebuilds the label, the startTime/endTime request dates and the week caption, then
 * reloads from page 1. getDataFromService posts the filters and page number to the
 * searchWeekReportList service, and dataParse either replaces or appends adapter rows and turns
 * load-more on while rows remain. On failure or rejection the page counter steps back, so the next
 * load-more asks for the same page again.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.ui.weekreport.WeekReportInfoActivity;
import net.telvonix.yygk.ui.weekreport.adapter.WeekReportListAdapter;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportListBean;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

/**
 * 类描述：
 * 周报查询
 */
public class ReportSearchFragment extends BaseLzFragment implements View.OnClickListener, XListView.IXListViewListener {
    private XListView listview;
    private WeekReportListAdapter mAdapter;
    /**
     * 1-based page number sent to the server; onRefresh resets it to 1, onLoadMore raises it, and
     * every failure path lowers it again when it is above 1.
     */
    private int page = 1;
    /**
     * Rows per page, also multiplied by page in dataParse to decide whether more rows remain.
     */
    private int limit = 15;
    /**
     * Request dates for the selected week, kept in step with calendar by updateStartAndEndTime.
     */
    private String startTime;
    private String endTime;
    private LinearLayout dailyanalysis_date_change;
    private ImageView dailyanalysis_list_arrow_right, dailyanalysis_list_arrow_left;
    private TextView startTextView;
    /**
     * Selected day; only the week containing it matters for the list, and the arrows shift it by
     * whole weeks.
     */
    private Calendar calendar;
    private TextView week_index;
    private LinearLayout search_lyt;

    @Override
    protected void initData() {
        Bundle extras = getArguments();
        if (extras != null) {
            startTime = extras.getString("start_time");
            endTime = extras.getString("end_time");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.report_search_fragment;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        // The list and the week dates must both be set before onRefresh, because the request reads
        // startTime/endTime and its callbacks call stopRefresh on listview.
        initListView(rootView);
        initView(rootView);
        onRefresh();
    }

    private void initView(View rootView) {
        dailyanalysis_date_change = (LinearLayout) rootView.findViewById(R.id.dailyanalysis_date_change);
        dailyanalysis_list_arrow_left = (ImageView) rootView.findViewById(R.id.dailyanalysis_list_arrow_left);
        dailyanalysis_list_arrow_left.setOnClickListener(this);
        dailyanalysis_list_arrow_right = (ImageView) rootView.findViewById(R.id.dailyanalysis_list_arrow_right);
        dailyanalysis_list_arrow_right.setOnClickListener(this);
        startTextView = (TextView) rootView.findViewById(R.id.dailyanalysis_list_month);
        week_index = (TextView) rootView.findViewById(R.id.week_index);
        calendar = Calendar.getInstance();
        search_lyt=(LinearLayout)rootView.findViewById(R.id.report_search_lyt);
        search_lyt.setOnClickListener(this);
        //设置当前日期所在周日期的范围
        calendar.add(Calendar.WEEK_OF_YEAR, 0);
        // The label uses dotted dates, while the request values come from DateFormatUtil.format,
        // so the two strings need not share a shape.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String startDate = format.format(getFirstDayOfWeek(calendar).getTime());
        String endDate = format.format(getLastDayOfWeek(calendar).getTime());
        startTextView.setText(startDate + " - " + endDate);
        // Sets startTime and endTime from the same calendar, so the request dates match the week
        // shown in the label.
        updateStartAndEndTime();
        updateYearMonthWeek();
    }


    private void updateStartAndEndTime() {
        startTime = DateFormatUtil.format.format(getFirstDayOfWeek(calendar).getTime());
        endTime = DateFormatUtil.format.format(getLastDayOfWeek(calendar).getTime());
    }

    /**
     * 更新显示的年月周的选择
     */
    private void updateYearMonthWeek() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January reads 0 and is shown as 1.
        month++;
        // Year, month and week number come from the selected day itself, so in a week spanning two
        // months the caption follows that day's month, not the week's Sunday.
        int week = calendar.get(Calendar.WEEK_OF_MONTH);
        week_index.setText(year + "年" + month + "月" + "第" + week + "周");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dailyanalysis_list_arrow_left:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                // Steps one week back; the label, request dates and caption are all rebuilt from
                // the moved calendar before page 1 is reloaded.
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
            case R.id.report_search_lyt:
                Intent mIntent = new Intent(getActivity(), ReportSearchActivity.class);
                // Opens the separate search screen; this tap leaves the fragment's own list and
                // week unchanged.
                mIntent.putExtra("from", "1");
                startActivity(mIntent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes dataParse replace the adapter contents instead of appending.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; if the request fails, the callbacks move it
        // back.
        ++page;
        getDataFromService();
    }

    private void initListView(View rootView) {
        listview = (XListView) rootView.findViewById(R.id.week_report_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse finds that the server holds more rows than the pages
        // loaded so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new WeekReportListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(getActivity(), listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position 1 as adapter row 0; the null check skips taps that
                // map to no row.
                WeekReportListBean.RowsBean bean = mAdapter.getItem(position - 1);
                if (bean != null) {
                    WeekReportInfoActivity.goMyActivity(getActivity(), bean.getReportno(), SplitUtil.getIdBy1(bean.getStatus()), "0");
                }
            }
        });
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
        // Only user, org, paging, the week dates and from carry values; the remaining filters go
        // out as empty strings.
        params.addBodyParameter("cstno", "");
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("startdate", startTime);
        params.addBodyParameter("startnextdate", "");
        params.addBodyParameter("enddate", endTime);
        params.addBodyParameter("endnextdate", "");
        params.addBodyParameter("type", "");
        params.addBodyParameter("applyid", "");
        params.addBodyParameter("orgid", "");
        params.addBodyParameter("from", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("searchWeekReportList"), params, new RequestCallBack<String>() {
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
                Utils.showCustomToast(getActivity(), "请求服务器失败");
                // Stepping back keeps page equal to the last page actually loaded, so a later
                // load-more asks for the failed page again.
                if (page > 1) page--;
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
                // A missing "rows" array or a non-JSON body throws here. The catch below logs it
                // and steps the page back, leaving the list as it was.
                List<WeekReportListBean.RowsBean> listBeen = JSON.parseArray(jsonObject.optJSONArray("rows").toString(), WeekReportListBean.RowsBean.class);
                // The first page replaces any rows from an earlier week; later pages are appended
                // below them.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
                // A reply whose result is not "success" counts as a failed page, so the counter
                // steps back as in onFailure.
                if (page > 1) page--;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (page > 1) page--;
        }
    }

    private Calendar getFirstDayOfWeek(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 0)
            dayWeek = 7;
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so adding 1 - dayWeek lands on Sunday;
        // a Wednesday (4) moves back 3 days. Working on a clone leaves the caller's calendar
        // untouched.
        calendar.add(Calendar.DATE, 1 - dayWeek);
        return calendar;
    }

    private Calendar getLastDayOfWeek(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 0)
            dayWeek = 7;
        // Adding 7 - dayWeek moves forward to Saturday: a Wednesday (4) moves 3 days ahead, and a
        // Saturday (7) stays put.
        calendar.add(Calendar.DATE, 7 - dayWeek);
        return calendar;
    }
    private Calendar getFirstDayOfMonth(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();

        // Moves a copy to day 1 of the same month, keeping the time of day.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        return calendar;
    }
    private Calendar getLastDayOfMonth(Calendar cd) {
        Calendar calendar = (Calendar) cd.clone();
        // Moves to the next month, takes its first day, then steps back one day, which gives the
        // last day of the original month whatever its length. From day 31 the month step clamps to
        // the next month's end, but setting day 1 afterwards makes that harmless.
        calendar.add(Calendar.MONTH,1);
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.add(Calendar.DATE,-1);
        return calendar;
    }

}
