/*
 * Shows one company's cash daily report for a date range: opening balance, inflow, outflow and
 * closing balance. The company key and name come in as intent extras, and the range lives only in
 * two date TextViews that start at a computed start date and today. Each request posts the key and
 * the two date texts, and parseResult writes the four comma-formatted values into the screen.
 * Tapping the inflow or outflow row opens that screen's detail activity with the same key, name
 * and current date texts.
 */
package net.telvonix.yygk.ui.cashjournal.singal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import net.telvonix.yygk.ui.view.DateChooseView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.DateFormatUtil;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashJournalSingalActivity extends BaseActivity implements View.OnClickListener{

    private HeaderLayout headerLayout;
    private TextView compNamText;

    private TextView cashQuery;//查询
    private TextView cashStart,cashInput,cashOutput,cashEnd;//期初  流入，流出，期末金额
    private TextView cashStartDate,cashEndDate;//开始日期，结束日期
    private ImageView cashStartImage,cashEndImage;//日历选择

    /**
     * pkvalue is posted with every request and forwarded to both detail screens; compNam is only
     * displayed and forwarded.
     */
    private String pkvalue,compNam;

    private LinearLayout cashInputLayout,cashOutputLayout;//资金流入，流出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_journal_singal);
        // Extras are read before initView because initView writes compNam into the name text, and
        // the first request runs after initView because it reads the date TextViews that initView
        // fills.
        getIntentData();
        initView();
        getDataFromService();
    }

    private void getIntentData() {
        pkvalue = getIntent().getStringExtra("pkvalue");
        compNam=getIntent().getStringExtra("compNam");
    }

    /**
     * The extra keys written here must match the ones getIntentData reads, or the fields arrive as
     * null.
     */
    public static void jumpToCashJournalSingalActivity(Activity ctx,String pkvalue,String compNam){
        Intent intent = new Intent(ctx,CashJournalSingalActivity.class);
        intent.putExtra("pkvalue",pkvalue);
        intent.putExtra("compNam",compNam);
        ctx.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.isShowBackButton(true);
        headerLayout.showTitle("单公司资金日报");

        compNamText = (TextView) findViewById(R.id.company_name);

        cashQuery = (TextView) findViewById(R.id.cash_singal_query);
        cashStart = (TextView) findViewById(R.id.cash_start_account);
        cashInput = (TextView) findViewById(R.id.cash_input_account);
        cashOutput = (TextView) findViewById(R.id.cash_output_account);
        cashEnd = (TextView) findViewById(R.id.cash_end_account);
        cashStartDate = (TextView) findViewById(R.id.cash_start_date);
        cashEndDate = (TextView) findViewById(R.id.cash_end_date);
        cashStartImage = (ImageView) findViewById(R.id.cash_start_image);
        cashEndImage = (ImageView) findViewById(R.id.cash_end_image);
        cashInputLayout=(LinearLayout)findViewById(R.id.cash_input_layout);
        cashOutputLayout=(LinearLayout)findViewById(R.id.cash_output_layout);

        cashStartImage.setOnClickListener(this);
        cashEndImage.setOnClickListener(this);
        cashQuery.setOnClickListener(this);
        cashInputLayout.setOnClickListener(this);
        cashOutputLayout.setOnClickListener(this);

        // These TextViews are the only store of the query range: pickDate writes into them, and
        // both the request and the detail jumps read their current text.
        cashStartDate.setText(DateFormatUtil.getStartDate(DateFormatUtil.getNowDateHString()));//默认开始日期
        cashEndDate.setText(DateFormatUtil.getNowDateHString());//默认为当前日期
        compNamText.setText(compNam);
    }

    /**
     * 获取服务端数据
     */
    private void getDataFromService() {
        // Called from onCreate and from the query button; each call posts a new request built from
        // the current date texts, and both callbacks close the progress dialog.
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        // The base parameters come from App.ctx.getParams_2(); only the company key and the two
        // date strings are added here.
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("pkvalue",pkvalue);
        requestParams.addBodyParameter("startdate",cashStartDate.getText().toString());
        requestParams.addBodyParameter("enddate",cashEndDate.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCashDailyReportInfo"),
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseResult(responseInfo.result);
                        closeProgressDialog();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        toast(R.string.request_failed);
                        closeProgressDialog();

                    }
                });
    }

    /**
     * 解析服务端返回
     */
    private void parseResult(String data) {
        // If result is not "success" no text is changed, so the previous figures stay on screen; a
        // body that is not valid JSON is reported with the same toast as a network failure.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if("success".equals(result)){

                // Each of the four sections is an object whose "value" string is run through
                // splitNumberStringWithComma before display.
                JSONObject startBalanceJSONObject=jsonObject.optJSONObject("startBalance");
                cashStart.setText(StringUtils.splitNumberStringWithComma(startBalanceJSONObject.optString("value")));

                JSONObject endBalanceJSONObject=jsonObject.optJSONObject("endBalance");
                cashEnd.setText(StringUtils.splitNumberStringWithComma(endBalanceJSONObject.optString("value")));

                JSONObject importJSONObject=jsonObject.optJSONObject("import");
                cashInput.setText(StringUtils.splitNumberStringWithComma(importJSONObject.optString("value")));

                JSONObject exportJSONObject=jsonObject.optJSONObject("export");
                cashOutput.setText(StringUtils.splitNumberStringWithComma(exportJSONObject.optString("value")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            toast(R.string.request_failed);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cash_start_image://开始日期选择
                // Picking a date only changes the TextView; no request is sent until the query
                // button is tapped.
                DateChooseView.pickDate(this,cashStartDate);
                break;

            case R.id.cash_end_image://结束日期选择
                DateChooseView.pickDate(this,cashEndDate);
                break;

            case R.id.cash_singal_query://查询
                getDataFromService();
                break;

            case R.id.cash_input_layout://资金流入点击事件
                // The detail screen gets the dates currently shown, which can differ from the
                // range behind the displayed totals if the dates were changed without a new query.
                CashInputActivity.jumpToCashInputActivity(this,pkvalue,compNam,cashStartDate.getText().toString(),cashEndDate.getText().toString());
                break;

            case R.id.cash_output_layout://资金流出点击事件
                CashOutputActivity.jumpToCashOutputActivity(this,pkvalue,compNam,cashStartDate.getText().toString(),cashEndDate.getText().toString());
                break;
        }
    }
}
