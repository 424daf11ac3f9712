/*
 * Shows one company's purchase spending for a date range, split into six categories, and opens a
 * filtered payment list when a category row is tapped. The caller starts it through jumpToActivity
 * with a company key, date range and company name. onCreate binds views, reads those extras, fills
 * the header and date picker, then posts the first request. The parsed reply in cashTotalBean both
 * fills the amount labels and supplies the per-category keys that onClick passes on. Picking a new
 * range overwrites startDate and endDate and reloads, so later taps use the new range.
 */
package net.telvonix.yygk.ui.cashjournal.detail;

import android.app.Activity;
import android.content.Intent;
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

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.cashjournal.bean.CashTotalBean;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.CommonTimeChooseView;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.JsonParseUtil;
import net.telvonix.yygk.util.StringUtils;

/**
 * 资金日报：支出-采购支出的详情页
 */
public class CashOutputPurchaseMainActivity extends BaseActivity {

    @InjectView(R.id.headerLayout)
    HeaderLayout headerLayout;
    @InjectView(R.id.cash_output_time_choose)
    CommonTimeChooseView cashOutputTimeChoose;
    @InjectView(R.id.cash_output_company)
    TextView cashOutputCompany;
    @InjectView(R.id.cash_output_total)
    TextView cashOutputTotal;
    @InjectView(R.id.project_text)
    TextView projectText;
    @InjectView(R.id.project_layout)
    LinearLayout projectLayout;
    @InjectView(R.id.service_text)
    TextView serviceText;
    @InjectView(R.id.service_layout)
    LinearLayout serviceLayout;
    @InjectView(R.id.sale_text)
    TextView saleText;
    @InjectView(R.id.sale_layout)
    LinearLayout saleLayout;
    @InjectView(R.id.study_text)
    TextView studyText;
    @InjectView(R.id.study_layout)
    LinearLayout studyLayout;
    @InjectView(R.id.operating_text)
    TextView operatingText;
    @InjectView(R.id.operating_layout)
    LinearLayout operatingLayout;
    @InjectView(R.id.market_text)
    TextView marketText;
    @InjectView(R.id.market_layout)
    LinearLayout marketLayout;

    private String pkvalue;//公司主键
    private String startDate;//开始日期
    private String endDate;//结束日期
    private String compName;//公司名称
    /**
     * Sent unchanged as the "type" body parameter on every request; nothing in this class
     * reassigns it.
     */
    private String type = "2";//收入和支出
    /**
     * Stays null until a reply parses, and onClick ignores taps while it is null. A failed request
     * leaves it as it was, but a reply that does not parse sets it back to null, which disables
     * row taps while the old amounts stay on screen.
     */
    private CashTotalBean cashTotalBean;//获取的数据的集合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_purchase_main);
        // Must run after setContentView so the views exist in the inflated layout, and before
        // initView, which uses headerLayout and cashOutputCompany.
        ButterKnife.inject(this);
        // Extras are read before initView and the request because both use the dates, key and
        // name; any missing extra leaves its field null.
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        compName = getIntent().getStringExtra("cashOutputCompany");
    }

    private void initView() {
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("采购支出");

        cashOutputTimeChoose = (CommonTimeChooseView) findViewById(R.id.cash_output_time_choose);
        cashOutputTimeChoose.setStartDate(startDate);
        cashOutputTimeChoose.setEndDate(endDate);
        // The listener hands back the newly chosen range; storing it before reloading keeps both
        // the request and later list-screen jumps on the same dates.
        cashOutputTimeChoose.setSearchListener(new CommonTimeChooseView.DateSearchListener() {
            @Override
            public void search(String start, String end) {
                startDate = start;
                endDate = end;
                getDataFromService();
            }
        });

        cashOutputCompany.setText(compName);
    }

    /**
     * The extra keys must match those read in getIntentData; the company name travels under
     * "cashOutputCompany" and ends up in compName.
     */
    public static void jumpToActivity(Activity activity, String pkvalue, String startDate, String endDate, String cashOutputCompany) {
        Intent intent = new Intent(activity, CashOutputPurchaseMainActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("cashOutputCompany", cashOutputCompany);
        activity.startActivity(intent);
    }

    /**
     * Each call builds a fresh HttpUtils, starts from App.ctx.getParams_2() and adds the key,
     * dates and type as POST body fields for the "getCashImportExportInfo" endpoint. The progress
     * dialog shown first is closed in both callbacks.
     */
    private void getDataFromService() {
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
                // On failure only a toast appears; fields and labels keep their earlier values.
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * 解析数据
     * */
    private void parseResult(String result) {
        cashTotalBean = new CashTotalBean();
        // The parsed result replaces the bean outright; a null result returns here and leaves
        // every label untouched.
        cashTotalBean = JsonParseUtil.parseObjectOrNull(result, CashTotalBean.class);
        if (cashTotalBean == null) {
            return;
        }
        // Each category object is dereferenced directly, so a reply that parses must contain all
        // six of them, each value passing through splitNumberStringWithComma before display.
        cashOutputTotal.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getTotal()));
        projectText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getSupplies().getValue()));
        serviceText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getService().getValue()));
        saleText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getSaleSpend().getValue()));
        studyText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getDevelopSpend().getValue()));
        operatingText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getOperatingSpend().getValue()));
        marketText.setText(StringUtils.splitNumberStringWithComma(cashTotalBean.getMarketSpend().getValue()));
    }

    /**
     * The listed ids must match those wired by the injector. Each case opens CashPayListActivity
     * with the company key and name, a fixed category title, that category's own pkvalue from the
     * bean, the current dates and two empty trailing strings.
     */
    @OnClick({R.id.project_layout, R.id.service_layout, R.id.sale_layout, R.id.study_layout, R.id.operating_layout, R.id.market_layout})
    public void onClick(View view) {
        // 数据尚未加载成功时不跳转
        if (cashTotalBean == null) {
            return;
        }
        // An id outside these six cases falls through with no action.
        switch (view.getId()) {
            case R.id.project_layout://项目(物资)
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"项目(物资)",cashTotalBean.getSupplies().getPkvalue(),startDate,endDate,"","");
                break;
            case R.id.service_layout://项目（服务）
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"项目(服务)",cashTotalBean.getService().getPkvalue(),startDate,endDate,"","");
                break;
            case R.id.sale_layout://营销支出
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"营销支出",cashTotalBean.getSaleSpend().getPkvalue(),startDate,endDate,"","");
                break;
            case R.id.study_layout://研发支出
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"研发支出",cashTotalBean.getDevelopSpend().getPkvalue(),startDate,endDate,"","");
                break;
            case R.id.operating_layout://运营支出
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"运营支出",cashTotalBean.getOperatingSpend().getPkvalue(),startDate,endDate,"","");
                break;
            case R.id.market_layout://市场支出
                CashPayListActivity.jumpToActivity(this,pkvalue,compName,"市场支出",cashTotalBean.getMarketSpend().getPkvalue(),startDate,endDate,"","");
                break;
        }
    }
}
