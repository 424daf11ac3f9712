/*
 * Shows a paged list of weekly reports that match search filters taken from the launching intent.
 * It fetches them from the searchWeekReportList service and opens the detail screen when a row is
 * tapped. The page field is shared state: onResume and onRefresh reset it to 1, onLoadMore
 * increments it, and the failure paths step it back so the next load-more retries the same page.
 * Each request goes through getDataFromService. Its callback stops the list's refresh and
 * load-more indicators, then dataParse replaces the adapter's rows on page 1 or appends them on
 * later pages. Load-more stays enabled only while the server's total exceeds the rows fetched so
 * far.
 */
package net.telvonix.yygk.ui.weekreport.reportanalysis;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.ListEmptyFiller;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.ui.weekreport.WeekReportInfoActivity;
import net.telvonix.yygk.ui.weekreport.adapter.WeekReportListAdapter;
import net.telvonix.yygk.ui.weekreport.beans.WeekReportListBean;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.SplitUtil;
import net.telvonix.yygk.util.Utils;

import org.json.JSONObject;

public class ReporSearchtResultActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout mHeaderLayout;

    private XListView listview;
    private WeekReportListAdapter mAdapter;

    /**
     * One-based page number sent to the server, changed by refresh, by load-more and by the
     * rollback on failure.
     */
    private int page = 1;
    /**
     * Page size; together with page it decides whether load-more stays on.
     */
    private int limit = 15;
    /**
     * These empty defaults are overwritten in getIntentData, and getStringExtra yields null for
     * any extra the caller did not supply.
     */
    private String orgid = "";
    private String deptno = "";
    private String reporterid = "";
    private String startdate = "";
    private String startnextdate = "";
    private String enddate = "";
    private String endnextdate = "";
    private String type = "";
    /**
     * Compared with "0" on item click to choose the last argument passed to the detail screen.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_report_list);
        getIntentData();
        initHeaderView();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch, so the first load happens here. Returning from the detail
        // screen also reloads from page 1.
        page = 1;
        getDataFromService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getIntentData() {
        orgid = getIntent().getStringExtra("orgid");
        deptno = getIntent().getStringExtra("deptno");
        reporterid = getIntent().getStringExtra("reporterid");
        startdate = getIntent().getStringExtra("startdate");
        startnextdate = getIntent().getStringExtra("startnextdate");
        enddate = getIntent().getStringExtra("enddate");
        endnextdate = getIntent().getStringExtra("endnextdate");
        type = getIntent().getStringExtra("type");
        from = getIntent().getStringExtra("from");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("查询结果");
    }

    private void initListView() {
        listview = (XListView) findViewById(R.id.week_report_list);
        listview.setPullRefreshEnable(true);
        // Load-more starts off; dataParse turns it on once the total shows more rows are
        // available.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new WeekReportListAdapter();
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List position i maps to adapter index i - 1, so a tap on position 1 reads the
                // adapter's first row. The bean is used only when getItem returns non-null.
                WeekReportListBean.RowsBean bean = mAdapter.getItem(i - 1);
                if (bean != null) {
                    // When from is "0" the detail screen gets "1" as its last argument; any other
                    // value, null included, gives "0".
                    if ("0".equals(from)) {
                        WeekReportInfoActivity.goMyActivity(ReporSearchtResultActivity.this, bean.getReportno(), SplitUtil.getIdBy1(bean.getStatus()), "1");
                    } else {
                        WeekReportInfoActivity.goMyActivity(ReporSearchtResultActivity.this, bean.getReportno(), SplitUtil.getIdBy1(bean.getStatus()), "0");
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request is sent; onFailure or dataParse decrements it again
        // if the load fails.
        page++;
        getDataFromService();
    }

    protected void getDataFromService() {
        // The dialog is closed in both the success and the failure callbacks.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The user and org come from Utils, followed by the paging values and the search filters.
        // The department number is sent as cstno and the reporter id as applyid.
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("cstno", deptno);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("startnextdate", startnextdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("endnextdate", endnextdate);
        params.addBodyParameter("type", type);
        params.addBodyParameter("applyid", reporterid);
        params.addBodyParameter("orgid", orgid);
        params.addBodyParameter("from", from);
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
                // Only pages past the first roll back, so page never drops below 1. For example, a
                // failed load of page 3 leaves page at 2, and the next load-more asks for page 3
                // again.
                if (page > 1) {
                    page--;
                }
                Utils.showCustomToast(ReporSearchtResultActivity.this, "请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // Any result other than "success" counts as a failure and rolls page back the same way
            // onFailure does.
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // With limit 15 on page 1, a total of 15 gives 15 < 15, which is false, so
                // load-more turns off. A total of 16 keeps it on.
                listview.setPullLoadEnable(page * limit < total);
                // If rows is absent, optJSONArray returns null and toString throws, which sends
                // control to the catch block below.
                List<WeekReportListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), WeekReportListBean.RowsBean.class);
                // Page 1 replaces the adapter contents, so a refresh discards earlier pages; later
                // pages are appended.
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                Utils.toast("获取数据失败");
                if (page > 1) {
                    page--;
                }
            }
        } catch (Exception e) {
            // Parse errors get the same toast and page rollback as a non-success result.
            e.printStackTrace();
            Utils.toast("获取数据失败");
            if (page > 1) {
                page--;
            }
        }
    }
}
