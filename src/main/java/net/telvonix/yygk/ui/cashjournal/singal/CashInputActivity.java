/*
 * Shows one organisation's cash inflow over a date range, as a total and eight category amounts.
 * The activity is started through jumpToCashInputActivity with the organisation's pkvalue, its
 * name and the range. onCreate reads those extras, builds the views and posts a request. A
 * "success" response fills each amount as comma-separated text. Picking a new range in the time
 * chooser stores it and refetches. Tapping a category opens CashListActivity with the current
 * range and a detail type formed from that category's pkvalue.
 */
package net.telvonix.yygk.ui.cashjournal.singal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashTotalBean;
import net.telvonix.yygk.ui.cashjournal.detail.CashListActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * 资金流入明细
 */

public class CashInputActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private TextView cashTotal;
    private TextView compNameText, saleText, bidBondText, performanceText, subsidyText, taxRebatesText,
            borrowText, quarterText, otherText;
    private LinearLayout saleLayout, bidBondLayout, performanceLayout, subsidyLayout, taxRebatesLayout,
            borrowLayout, quarterLayout, otherLayout;
    private CommonTimeChooseView commonTimeChooseView;
    /**
     * pkvalue is sent with each request and passed on each detail jump. startDate and endDate
     * start from the intent and are then replaced by the time chooser.
     */
    private String pkvalue, compName, startDate, endDate;
    private CashTotalBean cashTotalBean;
    /**
     * Sent as the request's "type" parameter and not changed anywhere in this class.
     */
    private String type = "0";
    /**
     * Rebuilt on every category tap just before it is passed to CashListActivity.
     */
    private String detailType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_input);
        // Must run before initView, which puts compName and both dates into the views.
        getIntentData();
        initView();
        getDataFromService();
    }


    private void getIntentData() {
        Intent intent = getIntent();
        compName = intent.getStringExtra("orgNam");
        pkvalue = intent.getStringExtra("pkvalue");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");

    }

    /**
     * The extra keys must match getIntentData. In particular, comName travels under "orgNam".
     */
    public static void jumpToCashInputActivity(Activity activity, String pkvalue, String comName, String startDate, String endDate) {
        Intent intent = new Intent(activity,
                CashInputActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("orgNam", comName);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("资金流入明细");
        headerLayout.isShowBackButton(true);
        cashTotal = (TextView) findViewById(R.id.cash_input_total);
        compNameText = (TextView) findViewById(R.id.cash_input_company);

        saleLayout = (LinearLayout) findViewById(R.id.cash_input_sale_layout);
        bidBondLayout = (LinearLayout) findViewById(R.id.cash_input_bid_bond_layout);
        performanceLayout = (LinearLayout) findViewById(R.id.cash_input_performance_layout);
        subsidyLayout = (LinearLayout) findViewById(R.id.cash_input_subsidy_layout);
        taxRebatesLayout = (LinearLayout) findViewById(R.id.cash_input_tax_rebates_layout);
        borrowLayout = (LinearLayout) findViewById(R.id.cash_input_borrow_layout);
        quarterLayout = (LinearLayout) findViewById(R.id.cash_input_quarter_layout);
        otherLayout = (LinearLayout) findViewById(R.id.cash_input_other_layout);

        saleText = (TextView) findViewById(R.id.cash_input_sale_text);
        bidBondText = (TextView) findViewById(R.id.cash_input_bid_bond_text);
        performanceText = (TextView) findViewById(R.id.cash_input_performance_text);
        subsidyText = (TextView) findViewById(R.id.cash_input_subsidy_text);
        taxRebatesText = (TextView) findViewById(R.id.cash_input_tax_rebates_text);
        borrowText = (TextView) findViewById(R.id.cash_input_borrow_text);
        quarterText = (TextView) findViewById(R.id.cash_input_quarter_text);
        otherText = (TextView) findViewById(R.id.cash_input_other_text);

        saleLayout.setOnClickListener(this);
        bidBondLayout.setOnClickListener(this);
        performanceLayout.setOnClickListener(this);
        subsidyLayout.setOnClickListener(this);
        taxRebatesLayout.setOnClickListener(this);
        borrowLayout.setOnClickListener(this);
        quarterLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);


        compNameText.setText(compName);
        commonTimeChooseView = (CommonTimeChooseView) findViewById(R.id.cash_input_time_choose);
        // The chooser opens on the range received from the intent.
        commonTimeChooseView.setStartDate(startDate);
        commonTimeChooseView.setEndDate(endDate);
        commonTimeChooseView.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String startTime, String endTime) {
                // The new range is stored before refetching, so later detail jumps use the same
                // range as the totals on screen.
                CashInputActivity.this.startDate = startTime;
                CashInputActivity.this.endDate = endTime;
                getDataFromService();
            }
        });
        // Gives onClick a non-null bean before the first response arrives. Each parseResult
        // replaces it with the parse result.
        cashTotalBean = new CashTotalBean();

    }

    private void getDataFromService() {
        // The dialog is closed on both the success and the failure path.
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("startdate", startDate);
        params.addBodyParameter("enddate", endDate);
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCashImportExportInfo"), params, new RequestCallBack<String>() {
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

    private void parseResult(String result) {
        // The field takes whatever the parse returns, but the views change only for a "success"
        // result, so otherwise they keep their earlier text.
        cashTotalBean = JsonParseUtil.parseObjectOrNull(result, CashTotalBean.class);
        if (cashTotalBean != null && "success".equals(cashTotalBean.getResult())) {
            // The total and each of the eight category values pass through
            // splitNumberStringWithComma before display.
            cashTotal.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getTotal()));
            saleText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getSale().getValue()));
            bidBondText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getBidBond().getValue()));
            performanceText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getPerformanceBond().getValue()));
            // View names and bean getters differ here: subsidy shows getGovSubsidies, quarter
            // shows getSettlement, and other shows getOtherImport.
            subsidyText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getGovSubsidies().getValue()));
            taxRebatesText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getTaxRebates().getValue()));
            borrowText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getBorrow().getValue()));
            quarterText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getSettlement().getValue()));
            otherText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getOtherImport().getValue()));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets detailType to "0|" plus the category's own pkvalue. For example, a sale
        // pkvalue of "A1" gives "0|A1". It then passes the organisation pkvalue, its name, the
        // current range, a category number and a page title.
        switch (v.getId()) {
            case R.id.cash_input_sale_layout:
                // Reads the category pkvalue from the last bean stored by parseResult, or from the
                // empty placeholder if no response has arrived yet.
                detailType = "0|" + cashTotalBean.getSale().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 1, "项目回款");
                break;
            case R.id.cash_input_bid_bond_layout:
                detailType = "0|" + cashTotalBean.getBidBond().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 2, "投标保证金退还");
                break;
            case R.id.cash_input_performance_layout:
                // Both bond rows pass category number 2 but keep their own pkvalue and title.
                detailType = "0|" + cashTotalBean.getPerformanceBond().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 2, "履约保证金退还");
                break;
            case R.id.cash_input_subsidy_layout:
                detailType = "0|" + cashTotalBean.getGovSubsidies().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 3, "政府补贴");
                break;
            case R.id.cash_input_tax_rebates_layout:
                detailType = "0|" + cashTotalBean.getTaxRebates().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 4, "退税收入");
                break;
            case R.id.cash_input_borrow_layout:
                detailType = "0|" + cashTotalBean.getBorrow().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 5, "借款(银行贷款、分子公司借款)");
                break;
            case R.id.cash_input_quarter_layout:
                // The "quarter" row takes its pkvalue from getSettlement, matching the value its
                // text shows.
                detailType = "0|" + cashTotalBean.getSettlement().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 6, "关联企业间");
                break;
            case R.id.cash_input_other_layout:
                // The other row is numbered 7, the highest number passed from this screen, and its
                // pkvalue comes from getOtherImport.
                detailType = "0|" + cashTotalBean.getOtherImport().getPkvalue();
                CashListActivity.jumpToCashListActivity(CashInputActivity.this, pkvalue, compName, detailType, startDate, endDate, 7, "其他往来事项");
                break;
        }
    }
}
