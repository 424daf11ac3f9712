/*
 * Lists the other receipt vouchers of a project, together with their expected and received totals.
 * After initView sets up the header, the two total fields and a pull-to-refresh list, onCreate
 * reads projectNo and pkvalue from the intent and posts both to getSaleVoucherOtherList. Pulling
 * to refresh repeats that request. A "success" response replaces the totals and the adapter's
 * rows. Tapping a row opens CashSaleDetailActivity for that row's pkvalue, passing the project
 * number in place of the company name.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashSaleHistoryBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.ui.view.xlist.XListView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.StringUtils;

/**
 * 其他收款记录
 */

public class CashSaleHistoryActivity extends BaseActivity implements XListView.IXListViewListener {


    private HeaderLayout headerLayout;
    private TextView should;
    private TextView real;
    private XListView xListView;
    private CashSaleHistoryAdapter adapter;
    private String projectNo;
    private CashSaleHistoryBean cashSaleHistoryBean;
    private String pkvalue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_sale_history);
        // initView does not use the intent extras, so it can run before getIntentData; the request
        // must come after both.
        initView();
        getIntentData();
        getDataFromService();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        projectNo = intent.getStringExtra("projectNo");
        pkvalue = intent.getStringExtra("pkvalue");
    }

    /**
     * Called from the detail screen with the voucher's project number and its own pkvalue, both of
     * which are sent as request parameters.
     */
    public static void jumpToActivity(Activity activity, String projectNo,String pkvalue) {
        Intent intent = new Intent(activity, CashSaleHistoryActivity.class);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("其他收款记录");
        should = (TextView) findViewById(R.id.should_text);
        real = (TextView) findViewById(R.id.real_text);
        xListView = (XListView) findViewById(R.id.history_list);
        xListView.setXListViewListener(this);
        // Only pull-to-refresh is enabled; the list has no paging.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        adapter=new CashSaleHistoryAdapter();
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the loaded row list is empty.
                if (cashSaleHistoryBean.getRows().size()>0){
                    Intent intent=new Intent(CashSaleHistoryActivity.this,CashSaleDetailActivity.class);
                    intent.putExtra("compName",projectNo);
                    // the list has a header view, so rows start at position 1
                    intent.putExtra("pkvalue",cashSaleHistoryBean.getRows().get(position-1).getPkvalue());
                    // With CLEAR_TOP, if a CashSaleDetailActivity is already in the task, the
                    // screens above it, this one included, are closed instead of another detail
                    // screen being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("prjNo", projectNo);
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSaleVoucherOtherList"),
                params, new RequestCallBack<String>() {

                    // Both callbacks stop the list's refresh and load-more indicators so a pull
                    // gesture does not stay spinning. Parse errors are caught here and shown as
                    // the same toast as a network failure.
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        try {
                            parseResult(responseInfo.result);
                        } catch (Exception e) {
                            toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
    }

    /**
     * fastjson's JSON.parseObject throws on malformed text, and the caller catches it. Only a
     * "success" result is stored; otherwise the previous totals and rows stay on screen.
     */
    private void parseResult(String result) {
        CashSaleHistoryBean bean = JSON.parseObject(result, CashSaleHistoryBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            cashSaleHistoryBean = bean;
            should.setText(StringUtils.splitNumberStringWithComma(cashSaleHistoryBean.getShouldReceiveTotal()));
            real.setText(StringUtils.splitNumberStringWithComma(cashSaleHistoryBean.getTrueReceiveTotal()));
            adapter.setObjects(cashSaleHistoryBean.getRows());
        }
    }

    /**
     * A pull resends the same request. setObjects in parseResult then replaces the rows rather
     * than appending to them.
     */
    @Override
    public void onRefresh() {
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }
}
