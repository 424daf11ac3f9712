/*
 * Shows an organisation's leave summary as six counters, a bar chart and a company-age pie chart.
 * Both charts are drawn by local HTML pages inside WebViews. The data request starts when the pie
 * page finishes loading. parseHRLeaveMainInfo fills the counters, builds chart JSON into fields,
 * and pushes it into each page through loadWebViewUrl. The radio group switches type_date and
 * redraws the bar chart from the stored JSON. A bar tap comes back through JavascriptInterface and
 * opens HrLeaveListActivity for a year-month string. Picking another org in the header fetches and
 * redraws everything.
 */
package net.telvonix.yygk.ui.humanresource.leave;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.SelectOrgByMarketAnalysisActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HrLeaveHomeActivity extends BaseActivity {

    private List<OrgInfoResp.RowsBean> orgInfos;

    private HeaderLayout mHeaderLayout;

    private String select_orgno;

    private String select_orgname;

    private WebView webViewCompanyAge;
    private WebView webViewStatistic;

    private TextView tvMAll;
    private TextView tvYAll;
    private TextView tvMLeave;
    private TextView tvMOut;
    private TextView tvYLeave;
    private TextView tvYOut;

    private List<HrLeaveMainBean.NameValueBean> monthList;
    private List<HrLeaveMainBean.NameValueBean> yearList;
    private List<HrLeaveMainBean.NameValueBean> companyageList;

    /**
     * These chart payloads are null until the first successful parse, which is why every drawing
     * path checks them for null.
     */
    private JSONObject jo_statistics_month;
    private JSONObject jo_statistics_year;
    private JSONArray ja_companyage;

    /**
     * Both are set once in initData and used only to build the date passed on a bar click.
     */
    private String currMonth;
    private String currYear;

    private static final int TYPE_DEPARTURE_MONTH = 1;
    private static final int TYPE_DEPARTURE_YEAR = 2;
    /**
     * This selects the bar series. It is read by the bar page's onPageFinished, by
     * parseHRLeaveMainInfo and by echartClick_bar.
     */
    private int type_date = TYPE_DEPARTURE_MONTH;


    /**
     * The screen is started with startActivity, so no result flows back to the caller.
     */
    public static void goActivity(Context context, String pkvalue, String pkname, List<OrgInfoResp.RowsBean> orgInfos) {
        Intent intent = new Intent(context, HrLeaveHomeActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("pkname", pkname);
        intent.putExtra("orgInfos", (Serializable) orgInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_leave_home);
        initData();
        initView();
    }


    private void initData() {

        Calendar calendar = Calendar.getInstance();
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, hence the +1.
        currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        // This pads the month to two digits: in March MONTH is 2, giving "3", then "03".
        currMonth = currMonth.length() < 2 ? "0" + currMonth : currMonth;

        select_orgno = getIntent().getStringExtra("pkvalue");
        select_orgname = getIntent().getStringExtra("pkname");
        orgInfos = (List<OrgInfoResp.RowsBean>) getIntent().getSerializableExtra("orgInfos");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("离职信息总览");
        mHeaderLayout.showLeftBackButton();
        // The header shows at most the first three characters plus "···": "ABCDE" becomes "ABC···"
        // and "AB" becomes "AB···". select_orgname must be non-null, or substring throws.
        mHeaderLayout.setRightTextWithLimitLength(select_orgname.substring(0, select_orgname.length() > 3 ? 3 : select_orgname.length()) + "···", 6);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectOrgByMarketAnalysisActivity.goMyActivity(HrLeaveHomeActivity.this, orgInfos, select_orgno);
            }
        });

        // Layout ids from another screen are reused, and the labels are rewritten below. Which
        // bean value lands in which view is set by these bindings together with
        // parseHRLeaveMainInfo.
        tvMAll = (TextView) findViewById(R.id.tv_hr_total);
        tvYAll = (TextView) findViewById(R.id.tv_hr_contract);

        tvMLeave = (TextView) findViewById(R.id.tv_hr_induction_year);
        tvMOut = (TextView) findViewById(R.id.tv_hr_departure_year);
        tvYLeave = (TextView) findViewById(R.id.tv_hr_induction_month);
        tvYOut = (TextView) findViewById(R.id.tv_hr_departure_month);

        ((TextView) findViewById(R.id.tv_hr_total_label)).setText("本月入职");
        ((TextView) findViewById(R.id.tv_hr_contract_label)).setText("本年离职");

        ((TextView) findViewById(R.id.tv_hr_inducation_year_label)).setText("月离职");
        ((TextView) findViewById(R.id.tv_hr_departure_year_label)).setText("月淘汰");
        ((TextView) findViewById(R.id.tv_hr_induction_month_label)).setText("年离职");
        ((TextView) findViewById(R.id.tv_hr_departure_month_label)).setText("年淘汰");

        RadioGroup rgDimissionInfo = (RadioGroup) findViewById(R.id.rg_hr_dimission_info);
        rgDimissionInfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching only redraws from the cached JSON; no new request is made.
                if (checkedId == R.id.rb_hr_resign_info_month) {
                    type_date = TYPE_DEPARTURE_MONTH;
                    if (jo_statistics_month != null) {
                        loadWebViewUrl(webViewStatistic, jo_statistics_month.toString());
                    }
                } else {
                    type_date = TYPE_DEPARTURE_YEAR;
                    if (jo_statistics_year != null) {
                        loadWebViewUrl(webViewStatistic, jo_statistics_year.toString());
                    }
                }
            }
        });

        //柱状图
        webViewStatistic = (WebView) findViewById(R.id.webview_hr_leave_home_statistics);
        WebSettings webSettings_statistics = webViewStatistic.getSettings();
        webSettings_statistics.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_statistics.setJavaScriptEnabled(true);
        webSettings_statistics.setDefaultTextEncodingName("UTF-8");
        webSettings_statistics.setSupportZoom(false);
        webSettings_statistics.setBuiltInZoomControls(false);
        webSettings_statistics.setBlockNetworkImage(false);
        webSettings_statistics.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The page script can reach echartClick_bar and echartClick_pie under the name "listener".
        webViewStatistic.addJavascriptInterface(new JavascriptInterface(), "listener");
        webViewStatistic.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewStatistic.setWebChromeClient(new WebChromeClient());
        webViewStatistic.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The data request starts when the pie page finishes, so this page may still be
                // loading when the data arrives. This handler draws the series selected at that
                // moment once the page is ready.
                JSONObject jo = type_date == TYPE_DEPARTURE_YEAR ? jo_statistics_year : jo_statistics_month;
                if (jo != null) {
                    loadWebViewUrl(webViewStatistic, jo.toString());
                }
            }
        });
        webViewStatistic.loadUrl("file:///android_asset/echarts/HR_Bar.html");

        //饼状图
        webViewCompanyAge = (WebView) findViewById(R.id.webview_hr_leave_home_companyage);
        WebSettings webSettings_companyAge = webViewCompanyAge.getSettings();
        webSettings_companyAge.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_companyAge.setJavaScriptEnabled(true);
        webSettings_companyAge.setDefaultTextEncodingName("UTF-8");
        webSettings_companyAge.setSupportZoom(false);
        webSettings_companyAge.setBuiltInZoomControls(false);
        webSettings_companyAge.setBlockNetworkImage(false);
        webSettings_companyAge.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webViewCompanyAge.addJavascriptInterface(new JavascriptInterface(), "listener");
        webViewCompanyAge.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewCompanyAge.setWebChromeClient(new WebChromeClient());
        webViewCompanyAge.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Starting the fetch here means the pie page's drawChart exists by the time the
                // data is pushed into it.
                getHRLeaveMainInfo();
            }
        });
        webViewCompanyAge.loadUrl("file:///android_asset/echarts/HR_Pie.html");
    }

    //获取主页面信息
    public void getHRLeaveMainInfo() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The selected org code is sent as pkvalue; it changes when another org is picked in
        // onActivityResult.
        params.addBodyParameter("pkvalue", select_orgno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRLeaveMainInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRLeaveMainInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseHRLeaveMainInfo(String result) {
        // Counters are set only when main is present; the chart data is rebuilt on every
        // successful response.
        HrLeaveMainBean leaveMainBean = JSON.parseObject(result, HrLeaveMainBean.class);
        if (leaveMainBean != null && "success".equals(leaveMainBean.result)) {
            HrLeaveMainBean.MainBean main = leaveMainBean.main;
            if (main != null) {
                tvMAll.setText(main.mall);
                tvYAll.setText(main.yall);
                tvMLeave.setText(main.mleave);
                tvMOut.setText(main.mout);
                tvYLeave.setText(main.yleave);
                tvYOut.setText(main.yout);
            }

            HrLeaveMainBean.DateBean date = leaveMainBean.date;
            monthList = date.month;
            yearList = date.year;
            companyageList = leaveMainBean.companyage;

            try {
                //组成jsonObject
                jo_statistics_month = new JSONObject();
                JSONArray ja_x_statistics_month = new JSONArray();
                JSONArray ja_y_statistics_month = new JSONArray();
                for (HrLeaveMainBean.NameValueBean item : monthList) {
                    ja_x_statistics_month.put(item.name);
                    ja_y_statistics_month.put(item.value);
                }
                jo_statistics_month.put("xaxis", ja_x_statistics_month);
                jo_statistics_month.put("yaxis", ja_y_statistics_month);

                jo_statistics_year = new JSONObject();
                JSONArray ja_x_statistics_year = new JSONArray();
                JSONArray ja_y_statistics_year = new JSONArray();
                for (HrLeaveMainBean.NameValueBean item : yearList) {
                    ja_x_statistics_year.put(item.name);
                    ja_y_statistics_year.put(item.value);
                }
                jo_statistics_year.put("xaxis", ja_x_statistics_year);
                jo_statistics_year.put("yaxis", ja_y_statistics_year);

                // The pie payload is an array of {value,name} objects. The inner try skips an item
                // whose put fails while the remaining items are still added.
                ja_companyage = new JSONArray();
                for (HrLeaveMainBean.NameValueBean item : companyageList) {
                    JSONObject jsonItem = new JSONObject();
                    try {
                        jsonItem.put("value", item.value);
                        jsonItem.put("name", item.name);
                        ja_companyage.put(jsonItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every load draws the series that type_date currently selects.
                loadWebViewUrl(webViewStatistic, (type_date == TYPE_DEPARTURE_YEAR ? jo_statistics_year : jo_statistics_month).toString());
                // The pie chart has only one series, so it is drawn the same way on every load.
                loadWebViewUrl(webViewCompanyAge, ja_companyage.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            toast(R.string.acquire_data_failed);
        }
    }


    /**
     * This turns the JSON into a single-quoted JS string argument for the page's drawChart.
     * Backslashes are doubled before quotes are escaped; in the other order the backslash added
     * before a quote would itself be doubled, giving \\' and ending the string. For example, a\b
     * becomes a\\b and it's becomes it\'s.
     */
    public void loadWebViewUrl(WebView webView, String jsonString) {
        // 转义后作为单引号字符串传入 JS
        String escaped = jsonString.replace("\\", "\\\\").replace("'", "\\'");
        webView.loadUrl("javascript:drawChart('" + escaped + "')");
    }


    /**
     * Only the methods marked with the annotation are callable from page script; one instance is
     * registered on each WebView.
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void echartClick_bar(int index) {
            String date;
            if (type_date == TYPE_DEPARTURE_MONTH) {
                date = currYear + "-" + currMonth;
            } else {
                date = currYear + "-" + (index + 1 < 10 ? "0" + (index + 1) : (index + 1));
            }
            HrLeaveListActivity.goActivity(HrLeaveHomeActivity.this, select_orgno, date);
        }

        /**
         * Pie slice taps are received but do nothing.
         */
        @android.webkit.JavascriptInterface
        public void echartClick_pie(int index) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Changing the org updates the header and fetches again; parseHRLeaveMainInfo then redraws
        // both charts.
        if (resultCode == RESULT_OK && requestCode == SelectOrgByMarketAnalysisActivity.REQUEST_SELECT_ORG_BY_MARKET_ANALYSIS) {
            select_orgname = data.getStringExtra("orgname");
            select_orgno = data.getStringExtra("orgno");
            // This uses the same three-character truncation as initView, but through setRightText
            // without the length limit.
            mHeaderLayout.setRightText(select_orgname.substring(0, select_orgname.length() > 3 ? 3 : select_orgname.length()) + "···");
            getHRLeaveMainInfo();
        }
    }
}
