/*
 * Shows employee statistics for one company: six headline counts, four charts drawn by local
 * ECharts pages inside WebViews, and a paged employee list. Two POST requests drive the screen,
 * and both send the same company id and filter fields. getHRCompanyAnalyze fills the counts and
 * charts, and getHRCrewDetail fills one page of the list. The list request starts in onCreate. The
 * analysis request waits until the company-age chart page has finished loading, because drawing
 * means calling drawChart inside pages that must already be loaded. The search button opens
 * SearchActivity with the current filters; a returned result replaces them, resets the page and
 * repeats both requests.
 */
package net.telvonix.yygk.ui.humanresource.employee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.OrgInfoResp;
import net.telvonix.yygk.ui.view.ExpandListView;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 单位员工数据分析
 */

public class CompanyEmployeeAnalyzeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Company id sent as pkvalue in both requests; read from the launch intent and replaced by a
     * search result.
     */
    private String pkvalue;//公司id,分析页面
    private String pkname;//公司名称,分析页面
    /**
     * Subordinate company list, passed through unchanged to SearchActivity.
     */
    private List<OrgInfoResp.RowsBean> orgInfos;//下属公司列表
    /**
     * Chart views: education is drawn as a bar chart and the other three as pie charts, each by
     * calling drawChart in its own page.
     */
    private WebView wvEducation;
    private WebView wvGender;
    private WebView wvAge;
    private WebView wvCompanyAge;
    /**
     * Headline count views, filled from the employee object of the analysis response.
     */
    private TextView tvTotal;
    private TextView tvContract;
    private TextView tvInductionYear;
    private TextView tvDepartureYear;
    private TextView tvInductionMonth;
    private TextView tvDepartureMonth;

    //筛选条件
    private String position;//职位id
    private String positionString;//职位名字
    private String gender;//性别id
    private String genderString;//性别名字
    /**
     * Age range bounds, sent as startage and endage; like the other filter fields they start null
     * and are set only in onActivityResult.
     */
    private String startage;
    private String endage;
    private String companyage;//司龄id
    private String companyageString;//司龄name

    private TextView tvCurrentPage;
    /**
     * Number of list pages computed from the last crew response; it stays 0 until that response
     * arrives, so the right arrow does nothing before then.
     */
    private int totalPage;
    /**
     * Rows of the page being shown; each crew response replaces them rather than appending.
     */
    private List<CrewDetailBean.RowsBean> adapterList = new ArrayList<>();
    private CrewListAdapter adapter;
    /**
     * 1-based page index sent as page; only the arrows change it, and a search result resets it.
     */
    private int page = 1;
    /**
     * Rows per page, sent as limit and used as the divisor when computing totalPage.
     */
    private int pageLimit = 10;

    private ListView listView;

    /**
     * Starts this screen with a company and its subordinate list. The list travels as a
     * Serializable extra, so it must be a serializable List such as an ArrayList, or the cast
     * throws ClassCastException.
     */
    public static void goActivity(Context context, String pkvalue, String pkname, List<OrgInfoResp.RowsBean> orgInfos) {
        Intent intent = new Intent(context, CompanyEmployeeAnalyzeActivity.class);
        intent.putExtra("pkvalue", pkvalue);
        intent.putExtra("pkname", pkname);
        intent.putExtra("orgInfos", (Serializable) orgInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_employee_analyze);
        // Extras are read before the first request because both requests send pkvalue. Only the
        // list request starts here; the analysis request starts from the company-age WebView's
        // load callback set up in initWebView.
        initDate();
        initView();
        getHRCrewDetail();
    }

    private void initDate() {
        pkvalue = getIntent().getStringExtra("pkvalue");
        pkname = getIntent().getStringExtra("pkname");
        orgInfos = (List<OrgInfoResp.RowsBean>) getIntent().getSerializableExtra("orgInfos");
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("员工数据分析");
        headerLayout.showLeftBackButton();
        // Passes every current filter id together with its display name so SearchActivity can show
        // them; the chosen filters come back through onActivityResult.
        headerLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.goActivity(CompanyEmployeeAnalyzeActivity.this, pkvalue, pkname, position, positionString, gender, genderString, startage, endage, companyage, companyageString, orgInfos);
            }
        });

        tvTotal = (TextView) findViewById(R.id.tv_hr_total);
        tvContract = (TextView) findViewById(R.id.tv_hr_contract);
        tvInductionYear = (TextView) findViewById(R.id.tv_hr_induction_year);
        tvDepartureYear = (TextView) findViewById(R.id.tv_hr_departure_year);
        tvInductionMonth = (TextView) findViewById(R.id.tv_hr_induction_month);
        tvDepartureMonth = (TextView) findViewById(R.id.tv_hr_departure_month);

        wvEducation = (WebView) findViewById(R.id.webview_employee_analysis_education);
        wvGender = (WebView) findViewById(R.id.webview_employee_analysis_gender);
        wvAge = (WebView) findViewById(R.id.webview_employee_analysis_age);
        wvCompanyAge = (WebView) findViewById(R.id.webview_employee_analysis_companyage);
        initWebView();

        // Both arrows go to onClick, which moves page and fetches the list again.
        findViewById(R.id.tv_employee_analyze_arrow_left).setOnClickListener(this);
        findViewById(R.id.tv_employee_analyze_arrow_right).setOnClickListener(this);
        tvCurrentPage = (TextView) findViewById(R.id.tv_employee_analyze_page);

        //设置列表表头
        findViewById(R.id.layout_listview_header).setBackgroundResource(R.color.theme);
        ((TextView) findViewById(R.id.tv_item_crew_orgname)).setText("公司");
        ((TextView) findViewById(R.id.tv_item_crew_orgname)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_item_crew_username)).setText("姓名");
        ((TextView) findViewById(R.id.tv_item_crew_username)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_item_crew_gender)).setText("性别");
        ((TextView) findViewById(R.id.tv_item_crew_gender)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_item_crew_age)).setText("年龄");
        ((TextView) findViewById(R.id.tv_item_crew_age)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_item_crew_companyage)).setText("司龄");
        ((TextView) findViewById(R.id.tv_item_crew_companyage)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_item_crew_position)).setText("职位");
        ((TextView) findViewById(R.id.tv_item_crew_position)).setTextColor(getResources().getColor(R.color.white));

        // The list view is cast to ExpandListView; parseHRCrewDetail fills its adapter.
        listView = (ExpandListView) findViewById(R.id.listview_employee_analysis_crew);
        adapter = new CrewListAdapter(this);
        listView.setAdapter(adapter);

    }

    /**
     * Sets up the four chart WebViews the same way: JavaScript on, no zoom, a software layer, and
     * a bridge object, then loads a local ECharts page. Education loads the bar page; gender, age
     * and company age each load their own copy of the pie page.
     */
    private void initWebView() {
        WebSettings webSettings_education = wvEducation.getSettings();
        webSettings_education.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_education.setJavaScriptEnabled(true);
        webSettings_education.setDefaultTextEncodingName("UTF-8");
        webSettings_education.setSupportZoom(false);//不支持缩放
        webSettings_education.setBuiltInZoomControls(false);//设置内置缩放控件。若为false，则该WebView不可缩放
        webSettings_education.setBlockNetworkImage(false);//不禁用网络图片
        webSettings_education.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes the bridge object to the page's JavaScript under the name listener.
        wvEducation.addJavascriptInterface(new JavascriptInterface(), "listener");
        wvEducation.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wvEducation.setWebChromeClient(new WebChromeClient());
        wvEducation.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wvEducation.loadUrl("file:///android_asset/echarts/HR_Bar.html");

        WebSettings webSettings_gender = wvGender.getSettings();
        webSettings_gender.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_gender.setJavaScriptEnabled(true);
        webSettings_gender.setDefaultTextEncodingName("UTF-8");
        webSettings_gender.setSupportZoom(false);//不支持缩放
        webSettings_gender.setBuiltInZoomControls(false);//设置内置缩放控件。若为false，则该WebView不可缩放
        webSettings_gender.setBlockNetworkImage(false);//不禁用网络图片
        webSettings_gender.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wvGender.addJavascriptInterface(new JavascriptInterface(), "listener");
        wvGender.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wvGender.setWebChromeClient(new WebChromeClient());
        wvGender.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wvGender.loadUrl("file:///android_asset/echarts/HR_Pie.html");

        WebSettings webSettings_age = wvAge.getSettings();
        webSettings_age.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_age.setJavaScriptEnabled(true);
        webSettings_age.setDefaultTextEncodingName("UTF-8");
        webSettings_age.setSupportZoom(false);//不支持缩放
        webSettings_age.setBuiltInZoomControls(false);//设置内置缩放控件。若为false，则该WebView不可缩放
        webSettings_age.setBlockNetworkImage(false);//不禁用网络图片
        webSettings_age.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wvAge.addJavascriptInterface(new JavascriptInterface(), "listener");
        wvAge.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wvAge.setWebChromeClient(new WebChromeClient());
        wvAge.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        wvAge.loadUrl("file:///android_asset/echarts/HR_Pie.html");

        WebSettings webSettings_companyAge = wvCompanyAge.getSettings();
        webSettings_companyAge.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings_companyAge.setJavaScriptEnabled(true);
        webSettings_companyAge.setDefaultTextEncodingName("UTF-8");
        webSettings_companyAge.setSupportZoom(false);//不支持缩放
        webSettings_companyAge.setBuiltInZoomControls(false);//设置内置缩放控件。若为false，则该WebView不可缩放
        webSettings_companyAge.setBlockNetworkImage(false);//不禁用网络图片
        webSettings_companyAge.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wvCompanyAge.addJavascriptInterface(new JavascriptInterface(), "listener");
        wvCompanyAge.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wvCompanyAge.setWebChromeClient(new WebChromeClient());
        wvCompanyAge.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only this page's finish starts the analysis request, so its drawChart calls run
                // after the company-age page is ready; the other three pages are not waited for
                // here.
                getHRCompanyAnalyze();
            }
        });
        wvCompanyAge.loadUrl("file:///android_asset/echarts/HR_Pie.html");
    }

    /**
     * Posts the company id and filters to getHRCompanyAnalyze behind a progress dialog. The dialog
     * is closed on both success and failure before the response is handled. It runs once after the
     * company-age page loads and again after each search.
     */
    private void getHRCompanyAnalyze() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        //不用getParams()  用getParams_2()
        final RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("position", position);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("startage", startage);
        params.addBodyParameter("endage", endage);
        params.addBodyParameter("companyage", companyage);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRCompanyAnalyze"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseHRCompanyAnalyze(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Parses the analysis JSON with fastjson and goes on only when result equals success; a null
     * parse or any other status shows the failure toast.
     */
    private void parseHRCompanyAnalyze(String result) {
        CompanyAnalyzeBean bean = JSON.parseObject(result, CompanyAnalyzeBean.class);
        if (bean != null && "success".equals(bean.result)) {
            CompanyAnalyzeBean.EmployeeBean employee = bean.employee;
            // Headline counts are shown as the server's strings; if the employee object is
            // missing, the previous text stays in place.
            if (employee != null) {
                tvTotal.setText(employee.total);
                tvContract.setText(employee.contract);
                tvInductionYear.setText(employee.inductionYear);
                tvDepartureYear.setText(employee.departureYear);
                tvInductionMonth.setText(employee.inductionMonth);
                tvDepartureMonth.setText(employee.departureMonth);
            }
            // All four charts share one try block. If a list is null, the for-each throws and the
            // exception is printed, so that chart and every chart after it are skipped.
            try {
                //education
                List<CompanyAnalyzeBean.NameNoValueBean> educationList = bean.education;
                // The bar page takes parallel arrays: items A=3 and B=5 become
                // {"xaxis":["A","B"],"yaxis":["3","5"]}, with the values kept as strings.
                JSONObject jo_education = new JSONObject();
                JSONArray ja_x_education = new JSONArray();
                JSONArray ja_y_education = new JSONArray();
                for (CompanyAnalyzeBean.NameNoValueBean item : educationList) {
                    ja_x_education.put(item.name);
                    ja_y_education.put(item.value);
                }
                jo_education.put("xaxis", ja_x_education);
                jo_education.put("yaxis", ja_y_education);
                // drawChart receives the JSON as a single-quoted JavaScript string, so
                // toJsStringContent escapes the text first.
                wvEducation.loadUrl("javascript:drawChart('" + toJsStringContent(jo_education) + "')");

                //gender
                List<CompanyAnalyzeBean.NameNoValueBean> genderList = bean.gender;
                // The pie pages take an array of objects instead: the same items become
                // [{"name":"A","value":"3"},{"name":"B","value":"5"}].
                JSONArray ja_gender = new JSONArray();
                for (CompanyAnalyzeBean.NameNoValueBean item : genderList) {
                    JSONObject jo_gender = new JSONObject();
                    jo_gender.put("name", item.name);
                    jo_gender.put("value", item.value);
                    ja_gender.put(jo_gender);
                }
                wvGender.loadUrl("javascript:drawChart('" + toJsStringContent(ja_gender) + "')");

                //age
                List<CompanyAnalyzeBean.NameNoValueBean> ageList = bean.age;
                JSONArray ja_age = new JSONArray();
                for (CompanyAnalyzeBean.NameNoValueBean item : ageList) {
                    JSONObject jo_age = new JSONObject();
                    jo_age.put("name", item.name);
                    jo_age.put("value", item.value);
                    ja_age.put(jo_age);
                }
                wvAge.loadUrl("javascript:drawChart('" + toJsStringContent(ja_age) + "')");

                //companyage
                List<CompanyAnalyzeBean.NameNoValueBean> companyageList = bean.companyage;
                JSONArray ja_companyage = new JSONArray();
                for (CompanyAnalyzeBean.NameNoValueBean item : companyageList) {
                    JSONObject jo_companyage = new JSONObject();
                    jo_companyage.put("name", item.name);
                    jo_companyage.put("value", item.value);
                    ja_companyage.put(jo_companyage);
                }
                wvCompanyAge.loadUrl("javascript:drawChart('" + toJsStringContent(ja_companyage) + "')");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            toast(R.string.acquire_data_failed);
        }
    }

    /**
     * Escapes JSON text so it fits inside a single-quoted string in a javascript: URL. Backslashes
     * are doubled first, so the backslashes added by later steps are not doubled again; a name
     * like O'Neil becomes O\'Neil. Percent signs become \x25 so the URL is not read as
     * percent-encoded. U+2028 and U+2029 are escaped because older JavaScript engines treat them
     * as line breaks inside string literals.
     */
    private static String toJsStringContent(Object json) {
        return String.valueOf(json)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("%", "\\x25")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Posts the same filters as getHRCompanyAnalyze, plus page and limit, to getHRCrewDetail. No
     * progress dialog is shown, and on failure the list keeps its previous rows.
     */
    private void getHRCrewDetail() {
        HttpUtils httpUtils = new HttpUtils();
        //不用getParams()  用getParams_2()
        final RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("position", position);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("startage", startage);
        params.addBodyParameter("endage", endage);
        params.addBodyParameter("companyage", companyage);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(pageLimit));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHRCrewDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseHRCrewDetail(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Replaces the adapter's rows with this page, then recomputes the page count and the page
     * label.
     */
    private void parseHRCrewDetail(String result) {
        CrewDetailBean bean = JSON.parseObject(result, CrewDetailBean.class);
        if (bean != null && "success".equals(bean.result)) {
            adapterList = bean.rows;
            adapter.setDatas(adapterList);
            // Ceiling division of total by pageLimit: total 25 gives 25/10+1 = 3, total 20 gives
            // 2, and total 0 gives 0, which shows 1/0.
            totalPage = (Integer.valueOf(bean.total) % pageLimit == 0) ? (Integer.valueOf(bean.total) / pageLimit) : (Integer.valueOf(bean.total) / pageLimit + 1);
            tvCurrentPage.setText(page + "/" + totalPage);
        } else {
            toast(R.string.acquire_data_failed);
        }
    }

    /**
     * Bridge registered as listener in each chart WebView; the bar and pie handlers receive the
     * clicked index, and both bodies are empty.
     */
    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void echartClick_bar(int position) {

        }

        @android.webkit.JavascriptInterface
        public void echartClick_pie(int position) {

        }
    }

    /**
     * The left arrow stops at page 1 and the right arrow at totalPage. Each move fetches only the
     * list again; the charts stay as they are.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_employee_analyze_arrow_left:
                if (page > 1) {
                    page--;
                    getHRCrewDetail();
                }
                break;
            case R.id.tv_employee_analyze_arrow_right:
                if (page < totalPage) {
                    page++;
                    getHRCrewDetail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SearchActivity.REQUEST_CODR_SEARCH:
                    // A result carrying new filters replaces all of them, including the company,
                    // and then both requests run again. page goes back to 1.
                    pkvalue = data.getStringExtra("pkvalue");
                    pkname = data.getStringExtra("pkname");
                    position = data.getStringExtra("position");
                    positionString = data.getStringExtra("positionString");
                    gender = data.getStringExtra("gender");
                    genderString = data.getStringExtra("genderString");
                    startage = data.getStringExtra("startage");
                    endage = data.getStringExtra("endage");
                    companyage = data.getStringExtra("companyage");
                    companyageString = data.getStringExtra("companyageString");
                    page = 1;
                    getHRCompanyAnalyze();
                    getHRCrewDetail();
                    break;
                default:
                    break;
            }
        }
    }
}
