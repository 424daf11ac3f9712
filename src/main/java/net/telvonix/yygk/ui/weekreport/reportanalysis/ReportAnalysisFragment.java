/*
 * Shows, for one chosen week, each department's submitted and expected report counts fetched from
 * getWeekReportAnalysis, and lets the user step between weeks and drill down. initData reads the
 * arguments and seeds calendar. initViewAndEvents wires the views and calls showWeek, which
 * derives startTime and endTime from calendar. onUserFirstVisible triggers the first load. The
 * arrow buttons move calendar by one week, then call showWeek and onRefresh. getDataFromService
 * posts no, cenno, level and the week bounds, then refills deptList in place for the adapter.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseLzFragment;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.DateUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 周报统计:按周查看各部门周报提交情况(已交/应交)。
 * 点有下级的部门进入下一级(DeptReportListActivity),点末级部门看该部门的周报(WeekReportAnalysisListActivity)。
 * 参数:no 部门编号、cenno、level 层级、cstname、start_time/end_time(所在周)
 */
public class ReportAnalysisFragment extends BaseLzFragment implements View.OnClickListener, XListView.IXListViewListener {

    private XListView listview;
    private ReportAnalysisDeptAdapter adapter;
    /**
     * The same instance is handed to the adapter and is only cleared and refilled, never
     * reassigned. The click handler can therefore index it with the adapter's positions.
     */
    private List<ReportAnalysisBean.DeptsBean> deptList = new ArrayList<>();
    private TextView rangeText;
    private TextView weekIndexText;
    /**
     * Any day inside the week on display; only its week matters, because showWeek derives both
     * bounds from it.
     */
    private Calendar calendar;
    private String no = "";
    private String cenno = "";
    /**
     * Kept as a string for the request; when drilling down it is parsed and incremented.
     */
    private String level = "0";
    /**
     * Set only by showWeek, which must run before any request because getDataFromService sends
     * both values.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void initData() {
        // Defaults to now, so without a usable start_time the current week is shown.
        calendar = Calendar.getInstance();
        Bundle extras = getArguments();
        if (extras != null) {
            no = extras.getString("no", "");
            cenno = extras.getString("cenno", "");
            level = extras.getString("level", "0");
            String start = extras.getString("start_time");
            if (!TextUtils.isEmpty(start)) {
                try {
                    // start_time may be any day of the target week, because showWeek later snaps
                    // to that week's first and last day.
                    calendar.setTime(DateFormatUtil.format.parse(start));
                } catch (ParseException e) {
                    // 日期不对时按本周统计
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_report_analysis;
    }

    @Override
    protected void initViewAndEvents(View rootView) {
        ImageView left = (ImageView) rootView.findViewById(R.id.report_analysis_arrow_left);
        ImageView right = (ImageView) rootView.findViewById(R.id.report_analysis_arrow_right);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        rangeText = (TextView) rootView.findViewById(R.id.report_analysis_week_range);
        weekIndexText = (TextView) rootView.findViewById(R.id.report_analysis_week_index);

        listview = (XListView) rootView.findViewById(R.id.report_analysis_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new ReportAnalysisDeptAdapter(getActivity(), deptList);
        listview.setAdapter(adapter);
        ListEmptyFiller.fill(getActivity(), listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是下拉刷新的头
                if (position < 1 || position > deptList.size()) {
                    return;
                }
                // List row N sits at adapter position N+1 because of the header. The range check
                // above also rejects positions past the list, such as a footer row.
                ReportAnalysisBean.DeptsBean dept = deptList.get(position - 1);
                // Departments with no expected reports cannot be opened.
                if ("0".equals(dept.getCsttotal())) {
                    return;
                }
                Intent intent;
                if ("1".equals(dept.getHaschild())) {
                    intent = new Intent(getActivity(), DeptReportListActivity.class);
                    // An empty level counts as 0, so "" becomes "1" and "2" becomes "3". A
                    // non-numeric level would make Integer.parseInt throw.
                    intent.putExtra("level", String.valueOf(Integer.parseInt(TextUtils.isEmpty(level) ? "0" : level) + 1));
                    intent.putExtra("cenno", dept.getCenno());
                    // The two targets read the week end under different keys, end_time here and
                    // endTime for the leaf screen, so each key must match the activity it is sent
                    // to.
                    intent.putExtra("end_time", endTime);
                } else {
                    intent = new Intent(getActivity(), WeekReportAnalysisListActivity.class);
                    intent.putExtra("endTime", endTime);
                }
                // Both targets receive the department number, its name and the week start.
                intent.putExtra("no", dept.getCstno());
                intent.putExtra("cstname", dept.getCstname());
                intent.putExtra("start_time", startTime);
                startActivity(intent);
            }
        });
        // Runs before the first request so that startTime and endTime are set when
        // onUserFirstVisible calls onRefresh.
        showWeek();
    }

    @Override
    protected void onUserFirstVisible() {
        // The first load waits until the fragment is first shown to the user, not until its view
        // is created.
        onRefresh();
    }

    private void showWeek() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Calendar first = DateUtil.getFirstDayOfWeek(calendar);
        Calendar last = DateUtil.getLastDayOfWeek(calendar);
        rangeText.setText(format.format(first.getTime()) + " - " + format.format(last.getTime()));
        // Year, month and week-of-month come from calendar itself, not from the week's first day.
        // A week spanning two months is therefore labelled by the month of the day held in
        // calendar.
        weekIndexText.setText(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
                + "第" + calendar.get(Calendar.WEEK_OF_MONTH) + "周");
        startTime = DateFormatUtil.format.format(first.getTime());
        endTime = DateFormatUtil.format.format(last.getTime());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.report_analysis_arrow_left) {
            // Adding to WEEK_OF_YEAR moves seven days and carries over month and year boundaries.
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        } else if (id == R.id.report_analysis_arrow_right) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else {
            return;
        }
        // showWeek must run first so the request carries the new week bounds.
        showWeek();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getDataFromService();
    }

    /**
     * Nothing to do, because pull-to-load is switched off in initViewAndEvents.
     */
    @Override
    public void onLoadMore() {
    }

    private void getDataFromService() {
        // The dialog is closed in both callbacks, so each request ends with it hidden.
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("no", no);
        params.addBodyParameter("cenno", cenno);
        params.addBodyParameter("level", level);
        params.addBodyParameter("startdate", startTime);
        params.addBodyParameter("enddate", endTime);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWeekReportAnalysis"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // stopRefresh is called on success, on a bad result and on failure, so the pull
                // header always resets.
                listview.stopRefresh();
                try {
                    ReportAnalysisBean bean = JSON.parseObject(responseInfo.result, ReportAnalysisBean.class);
                    // On a non-success result the previous list stays on screen unchanged.
                    if (bean == null || !"success".equals(bean.getResult())) {
                        toast(R.string.acquire_data_failed);
                        return;
                    }
                    // The list is cleared only after the result check passes, and a missing depts
                    // list leaves it empty.
                    deptList.clear();
                    if (bean.getDepts() != null) {
                        deptList.addAll(bean.getDepts());
                    }
                    adapter.updateListView(deptList);
                } catch (Exception e) {
                    toast(R.string.acquire_data_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                // On a network failure the list keeps its previous contents.
                toast(R.string.request_failed);
            }
        });
    }
}
