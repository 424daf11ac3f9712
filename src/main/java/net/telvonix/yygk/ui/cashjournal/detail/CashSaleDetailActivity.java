/*
 * Shows one sale receipt voucher. onCreate binds the views, reads compName and pkvalue from the
 * launching intent, sets up the header and list adapter, then posts pkvalue to the
 * getSaleVoucherInfo endpoint. On a response whose result is "success", parseResult fills the
 * summary text views, stores the two manager phone numbers and the project number, and hands the
 * voucher's rows to CashSaleDetailAdapter for the expandable list. onClick then uses those stored
 * values to open the dialer or to launch the plan and history screens.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashSaleDetailBean;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * 销售收款单详情界面
 */

public class CashSaleDetailActivity extends BaseActivity {


    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.sale_detail_company)
    TextView saleDetailCompany;
    @InjectView(R.id.sale_detail_client)
    TextView saleDetailClient;
    @InjectView(R.id.sale_detail_contract)
    TextView saleDetailContract;
    @InjectView(R.id.sale_detail_output)
    TextView saleDetailOutput;
    @InjectView(R.id.sale_detail_returned)
    TextView saleDetailReturned;
    @InjectView(R.id.sale_detail_returnedrate)
    TextView saleDetailReturnedrate;
    @InjectView(R.id.sale_detail_project_manage)
    TextView saleDetailProjectManage;
    @InjectView(R.id.sale_detail_sale_manage)
    TextView saleDetailSaleManage;
    @InjectView(R.id.sale_detail_desc)
    TextView saleDetailDesc;
    @InjectView(R.id.cash_sale_deatil_list)
    ExpandListView cashSaleDeatilList;
    @InjectView(R.id.sale_detail_plan)
    LinearLayout saleDetailPlan;
    @InjectView(R.id.sale_detail_history)
    LinearLayout saleDetailHistory;
    private CashSaleDetailBean bean;
    private CashSaleDetailAdapter cashSaleDetailAdapter;
    private String compName;
    private String pkvalue;
    /**
     * Phone numbers and projectNo are set only in parseResult after a "success" response, so they
     * stay null until then. The click handlers do nothing while they are null.
     */
    private String phoneProjectManage;
    private String phoneSaleManage;
    private String projectNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_sale_detail);
        ButterKnife.inject(this);
        // The intent extras must be read before initView, which shows compName, and before the
        // request, which sends pkvalue.
        getIntentData();
        initView();
        getDataFromService();
    }

    /**
     * Holds the rows shown by the list adapter. parseResult appends to it and nothing removes from
     * it, so it only grows while the screen lives.
     */
    private List<CashSaleDetailBean.RowsBean> beanList = new ArrayList<>();

    private void getIntentData() {
        Intent intent = getIntent();
        compName = intent.getStringExtra("compName");
        pkvalue = intent.getStringExtra("pkvalue");
    }

    /**
     * Entry point for other screens. It puts compName (shown until the response replaces it) and
     * pkvalue (the voucher key sent to the server) under the keys that getIntentData reads.
     */
    public static void jumpToCashSaleDetailActivity(Activity activity, String compName, String pkvalue) {
        Intent intent = new Intent(activity, CashSaleDetailActivity.class);
        intent.putExtra("compName", compName);
        intent.putExtra("pkvalue", pkvalue);
        activity.startActivity(intent);
    }

    /**
     * Shows compName in the company field as a placeholder; parseResult later overwrites it with
     * the customer name from the response.
     */
    private void initView() {
        headerLayout.showTitle("销售收款单详情");
        headerLayout.isShowBackButton(true);
        saleDetailCompany.setText(compName);
        cashSaleDetailAdapter = new CashSaleDetailAdapter();
        cashSaleDeatilList.setAdapter(cashSaleDetailAdapter);
    }


    /**
     * The request body starts from App.ctx.getParams_2() plus pkvalue. Both callbacks close the
     * progress dialog first. A failure only shows a toast, which leaves the placeholder text and
     * an empty list.
     */
    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSaleVoucherInfo"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseResult(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    /**
     * Parses with parseObjectOrNull, so unparseable text gives null. That, like any result other
     * than "success", leaves the screen unchanged. Money fields pass through
     * StringUtils.splitNumberStringWithComma and get a 元 suffix, and the received percent gets a %
     * suffix.
     */
    private void parseResult(String result) {
        bean = new CashSaleDetailBean();
        bean = JsonParseUtil.parseObjectOrNull(result, CashSaleDetailBean.class);
        if (bean != null && "success".equals(bean.getResult())) {
            // Company and client both show the customer name, which replaces the compName
            // placeholder.
            saleDetailCompany.setText(bean.getCustomerNam());
            saleDetailClient.setText(bean.getCustomerNam());
            saleDetailContract.setText(StringUtils.splitNumberStringWithComma(bean.getContractNum()) + "元");
            saleDetailOutput.setText(StringUtils.splitNumberStringWithComma(bean.getOutputNum()) + "元");
            saleDetailReturned.setText(StringUtils.splitNumberStringWithComma(bean.getReceivedNum()) + "元");
            saleDetailReturnedrate.setText(bean.getReceivedPercent() + "%");
            saleDetailProjectManage.setText(bean.getPrjManagerNam());
            saleDetailSaleManage.setText(bean.getSaleManagerNam());
            saleDetailDesc.setText(bean.getReceivedDesc());
            phoneProjectManage = bean.getPrjManagerPhone();
            phoneSaleManage = bean.getSaleManagerPhone();
            projectNo = bean.getPrjNo();
            // The empty flag comes from the response's row count before the rows are added, so a
            // voucher with zero rows tells the adapter to show its empty state.
            cashSaleDetailAdapter.setForceShowEmpty(bean.getRows().size() == 0);
            beanList.addAll(bean.getRows());
            cashSaleDetailAdapter.setObjects(beanList);
        }
    }


    /**
     * One handler serves the four clickable views, chosen by view id. The plan screen receives
     * projectNo alone, while the history screen also receives this voucher's pkvalue.
     */
    @OnClick({R.id.sale_detail_project_manage, R.id.sale_detail_sale_manage, R.id.sale_detail_plan, R.id.sale_detail_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sale_detail_project_manage:
                if (phoneProjectManage == null) {
                    break;
                }
                Intent intentProject = new Intent();
                // ACTION_DIAL opens the dialer with the number, which needs no CALL_PHONE
                // permission.
                intentProject.setAction(Intent.ACTION_DIAL);
                intentProject.setData(Uri.parse("tel:" + phoneProjectManage));
                startActivity(intentProject);
                break;
            case R.id.sale_detail_sale_manage:
                if (phoneSaleManage == null) {
                    break;
                }
                // Same dial flow as the project manager branch, using the sales manager's number.
                Intent intentSale = new Intent();
                intentSale.setAction(Intent.ACTION_DIAL);
                intentSale.setData(Uri.parse("tel:" + phoneSaleManage));
                startActivity(intentSale);
                break;
            case R.id.sale_detail_plan:
                if (projectNo == null) {
                    break;
                }
                CashSalePlanActivity.jumpToActivity(this, projectNo);
                break;
            case R.id.sale_detail_history:
                if (projectNo == null) {
                    break;
                }
                CashSaleHistoryActivity.jumpToActivity(this, projectNo, pkvalue);
                break;
        }
    }
}
