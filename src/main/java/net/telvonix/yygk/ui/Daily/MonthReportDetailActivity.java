/*
 * Shows one monthly report: a header view with reporter, department, time and description,
 * followed by rows handled by MonthReportDetailAdapter. The report number arrives in the reportno
 * extra, which goMyActivity sets. getLeadMonthReportDetail posts that number together with the org
 * and user ids stored in the LoginUser preferences. The same request runs on creation and on every
 * pull refresh, and parseListResult uses its reply to fill both the header texts and the adapter.
 */
package net.telvonix.yygk.ui.Daily;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

/**
 * 月报明细
 */
public class MonthReportDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Tag for logging the raw response in parseListResult.
     */
    private static final String TAG = "MonthReportDetail";
    private String reportno;
    private HeaderLayout mHeaderLayout;
    private TextView tvReporter, tvDept, tvTime, tvDes;
    private XListView xListView;
    private MonthReportDetailAdapter adapter;

    /**
     * Entry point for other screens; the number becomes the reportno extra that onCreate reads.
     */
    public static void goMyActivity(Context context, String reportno) {
        Intent intent = new Intent(context, MonthReportDetailActivity.class);
        intent.putExtra("reportno", reportno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_report_detail);
        reportno = getIntent().getStringExtra("reportno");

        // The views must exist before the request starts, because its callbacks write into them.
        initHeaderView();
        initListView();
        getLeadMonthReportDetail();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("月报详情");
    }

    private void initListView() {
        // The header fields are looked up in this inflated head view, not in the activity layout.
        View headView = LayoutInflater.from(mActivity).inflate(R.layout.layout_month_report_detail_head, null);
        tvReporter = (TextView) headView.findViewById(R.id.tv_reporter);
        tvDept = (TextView) headView.findViewById(R.id.tv_dept);
        tvTime = (TextView) headView.findViewById(R.id.tv_time);
        tvDes = (TextView) headView.findViewById(R.id.tv_des);
        xListView = (XListView) findViewById(R.id.xlistview_month_report_detail);

        xListView.setPullRefreshEnable(true);
        // The whole report arrives in one reply, so load more stays off and onLoadMore does
        // nothing.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new MonthReportDetailAdapter(mActivity);
        xListView.setAdapter(adapter);
        xListView.addHeaderView(headView);
    }

    @Override
    public void onRefresh() {
        getLeadMonthReportDetail();
    }

    @Override
    public void onLoadMore() {

    }

    private void getLeadMonthReportDetail() {
        // Both callbacks close this dialog and stop the refresh indicator.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // If the login preferences are missing, these are sent as empty strings.
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));  //机构号
        params.addBodyParameter("userid", sp.getString("userId", ""));  //用户id
        params.addBodyParameter("reportno", reportno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeadMonthReportDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                xListView.stopRefresh();
                parseListResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                xListView.stopRefresh();
                Utils.showCustomToast(MonthReportDetailActivity.this, R.string.request_failed);
            }
        });
    }

    private void parseListResult(String result) {
        Log.e(TAG, "----result: " + result);
        MonthReportDetailResp resp = JSON.parseObject(result, MonthReportDetailResp.class);
        // A reply that parses to null, or whose result is anything but "success", shows a toast
        // and leaves the current header and rows as they were.
        if (resp == null || !"success".equals(resp.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
        } else {
            tvReporter.setText(resp.getCreatorname());
            tvDept.setText(resp.getCstname());
            tvTime.setText(resp.getDate());
            tvDes.setText(resp.getDesc());
            List<MonthReportDetailResp.RowsBean> rows = resp.getRows();
            adapter.setDatas(rows);
        }
    }
}
