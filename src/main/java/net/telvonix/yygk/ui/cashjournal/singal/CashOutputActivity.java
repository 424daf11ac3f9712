/*
 * Shows a company's cash outflow for a date range, split into seven categories plus a total, and
 * opens a detail screen for any tapped category. The company key, name and range come from the
 * launching screen's extras. The range chooser is seeded with the same range, and its search
 * callback copies the new range into the fields and fetches again. Each response is parsed into a
 * CashTotalBean that fills the texts and is kept, so a category tap can pass that category's key
 * on. The purchase and employee rows open their own screens, and the other five open a shared
 * payment-list screen with a title.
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
import net.telvonix.yygk.ui.cashjournal.detail.CashEmployeeActivity;
import net.telvonix.yygk.ui.cashjournal.detail.CashOutputPurchaseMainActivity;
import net.telvonix.yygk.ui.cashjournal.detail.CashPayListActivity;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

public class CashOutputActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout purchaseLayout;//采购付款
    private LinearLayout projectLayout;//专项费用付款
    private LinearLayout marginLayout;//保证金支付
    private LinearLayout employeeLayout;//员工薪酬
    private LinearLayout personLayout;//用人费用
    private LinearLayout bankLayout;//关联企业间
    private LinearLayout otherLayout;//其他支出
    private TextView purchaseText,projectText,marginText,employeeText,personText,bankText,otherText;
    private TextView cashTotal;
    private TextView compNameText;
    private CommonTimeChooseView commonTimeChooseView;
    private String compName;
    HeaderLayout headerLayout;
    /**
     * Sent unchanged as the "type" body parameter on every request; the code here never reassigns
     * it.
     */
    private String type="1";
    /**
     * pkvalue stays fixed for the screen's life; startDate and endDate start as the extras and
     * change only in the chooser's search callback.
     */
    private String pkvalue,startDate,endDate;
    /**
     * Holds the latest parsed response; the five payment-list jumps read their category key from
     * it.
     */
    private CashTotalBean cashTotalBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_output);
        // Extras are read first because initView shows compName and seeds the chooser with
        // startDate and endDate, and the request reads those fields.
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The name arrives under "orgNam", the key jumpToCashOutputActivity writes; callers pass
        // the company name as that argument.
        compName=intent.getStringExtra("orgNam");
        pkvalue=intent.getStringExtra("pkvalue");
        startDate=intent.getStringExtra("startDate");
        endDate=intent.getStringExtra("endDate");
    }

    public static void jumpToCashOutputActivity(Activity ctx, String pkvalue, String orgNam, String startDate, String endDate){
        Intent intent=new Intent(ctx,CashOutputActivity.class);
        intent.putExtra("pkvalue",pkvalue);
        intent.putExtra("orgNam",orgNam);
        intent.putExtra("startDate",startDate);
        intent.putExtra("endDate",endDate);
        ctx.startActivity(intent);
    }


    private void initView() {
        headerLayout=(HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle("资金流出明细");
        headerLayout.isShowBackButton(true);

        cashTotal=(TextView)findViewById(R.id.cash_output_total);
        compNameText=(TextView)findViewById(R.id.cash_output_company);
        purchaseLayout=(LinearLayout)findViewById(R.id.cash_output_purchase_layout);
        projectLayout=(LinearLayout)findViewById(R.id.cash_output_project_layout);
        marginLayout=(LinearLayout)findViewById(R.id.cash_output_margin_layout);
        employeeLayout=(LinearLayout)findViewById(R.id.cash_output_employee_layout);
        personLayout=(LinearLayout)findViewById(R.id.cash_output_person_layout);
        bankLayout=(LinearLayout)findViewById(R.id.cash_output_bank_layout);
        otherLayout=(LinearLayout)findViewById(R.id.cash_output_other_layout);
        commonTimeChooseView=(CommonTimeChooseView)findViewById(R.id.cash_input_time_choose);

        purchaseText=(TextView)findViewById(R.id.cash_output_purchase_text);
        projectText=(TextView)findViewById(R.id.cash_output_project_text);
        marginText=(TextView)findViewById(R.id.cash_output_margin_text);
        employeeText=(TextView)findViewById(R.id.cash_output_employee_text);
        personText=(TextView)findViewById(R.id.cash_output_person_text);
        bankText=(TextView)findViewById(R.id.cash_output_bank_text);
        otherText=(TextView)findViewById(R.id.cash_output_other_text);

        compNameText.setText(compName);

        // Only these seven rows get this listener, and onClick dispatches on their ids.
        purchaseLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        marginLayout.setOnClickListener(this);
        employeeLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        commonTimeChooseView=(CommonTimeChooseView)findViewById(R.id.cash_output_time_choose);
        // The chooser is seeded with the incoming range, so it shows the same dates the first
        // request uses.
        commonTimeChooseView.setStartDate(startDate);
        commonTimeChooseView.setEndDate(endDate);
        commonTimeChooseView.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String startDate, String endDate) {
                // The fields are updated before the request because getDataFromService and the
                // detail jumps in onClick read these fields, not the chooser.
                CashOutputActivity.this.startDate=startDate;
                CashOutputActivity.this.endDate=endDate;
                getDataFromService();
            }
        });
    }

    /**
     * 获取服务端数据
     */
    private void getDataFromService() {
        // Each call posts the current field values; the progress dialog is closed before parsing
        // on success and before the toast on failure.
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("pkvalue",pkvalue);
        requestParams.addBodyParameter("startdate",startDate);
        requestParams.addBodyParameter("enddate",endDate);
        requestParams.addBodyParameter("type",type);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCashImportExportInfo"),
                requestParams, new RequestCallBack<String>() {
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
     * 解析服务端返回
     */
    private void parseResult(String data) {
        // cashTotalBean is assigned before the check, so it always holds the result of the latest
        // parse, null included. A null bean or a result other than "success" leaves every text
        // unchanged.
        cashTotalBean = JsonParseUtil.parseObjectOrNull(data, CashTotalBean.class);
        if(cashTotalBean != null && "success".equals(cashTotalBean.getResult())){
            cashTotal.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getTotal()));
            // Bean getters map to rows by position rather than name: expenses fills the project
            // row, hire fills the person row, and otherExport fills the other row.
            purchaseText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getPurchase().getValue()));
            projectText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getExpenses().getValue()));
            marginText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getMargin().getValue()));
            employeeText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getEmployees().getValue()));
            personText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getHire().getValue()));
            bankText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getBank().getValue()));
            otherText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getOtherExport().getValue()));
        }
    }

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.cash_output_purchase_layout:
                // The purchase and employee jumps take no category key, so they do not read
                // cashTotalBean. Their argument orders differ: purchase takes key, dates, then
                // name, while employee takes dates, key, then name.
                CashOutputPurchaseMainActivity.jumpToActivity(this, pkvalue, startDate, endDate, compName);
                break;

            case R.id.cash_output_margin_layout:
                // The payment-list screen gets the company key, the name, a title, this category's
                // key from the last response, the range, and two empty strings.
                CashPayListActivity.jumpToActivity(this, pkvalue, compName, "保证金支付", cashTotalBean.getMargin().getPkvalue(), startDate, endDate, "", "");
                break;

            case R.id.cash_output_employee_layout:
                CashEmployeeActivity.jumpToActivity(this, startDate, endDate, pkvalue, compName);
                break;

            case R.id.cash_output_person_layout:
                // Same pattern as the margin row; only the title and the bean getter (hire)
                // change.
                CashPayListActivity.jumpToActivity(this, pkvalue, compName, "用人支出", cashTotalBean.getHire().getPkvalue(), startDate, endDate, "", "");
                break;

            case R.id.cash_output_bank_layout:
                CashPayListActivity.jumpToActivity(this, pkvalue, compName, "关联企业间", cashTotalBean.getBank().getPkvalue(), startDate, endDate, "", "");
                break;

            case R.id.cash_output_project_layout:
                CashPayListActivity.jumpToActivity(this, pkvalue, compName, "专项费用支出", cashTotalBean.getExpenses().getPkvalue(), startDate, endDate, "", "");
                break;

            case R.id.cash_output_other_layout:
                CashPayListActivity.jumpToActivity(this, pkvalue, compName, "其他支出", cashTotalBean.getOtherExport().getPkvalue(), startDate, endDate, "", "");
                break;
        }
    }
}
