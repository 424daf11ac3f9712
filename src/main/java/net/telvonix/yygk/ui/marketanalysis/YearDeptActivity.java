/*
 * Shows a yearly market chart for one unit inside a project, drawn by a bundled ECharts HTML page
 * in a WebView. goAcivity puts the filter values into the intent, and onCreate reads them before
 * setting the title and loading the page. The data request is sent only from onPageFinished, so
 * the page's drawChart function exists when the reply arrives. parseYearDetail keeps the axis
 * beans and passes the raw JSON arrays to drawChart. A chart click comes back through the
 * "listener" bridge with an axis index and opens the product list for that axis item.
 */
package net.telvonix.yygk.ui.marketanalysis;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.telvonix.yygk.R;
import net.telvonix.yygk.base.App;
import net.telvonix.yygk.base.Constant;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.ui.marketanalysis.bean.MarketYearDetailResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:  按年统计——某年第二级对比
 */
public class YearDeptActivity extends BaseActivity {

    /**
     * This tag string is the same one YearJiTuanActivity uses, so both screens' logs show under
     * one filter.
     */
    private static final String TAG = "YearStatistics";
    private WebView webView;
    private String type;
    private String selectorgno;
    private String childname;
    private String projectname;
    private String projectno;
    /**
     * Holds the "childno" extra and is sent to the server under the body key "child".
     */
    private String child;

    private HeaderLayout mHeaderLayout;
    /**
     * Gives the day-precision date string sent with each request.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * All parameters are Strings, so arguments passed in the wrong order still compile. Callers
     * must follow this order: type, selectorgno, childname, childno, projectname, projectno.
     */
    public static void goAcivity(Context context,String type,String selectorgno,String childname,String childno
            ,String projectname,String projectno){
        Intent intent = new Intent(context,YearDeptActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("selectorgno",selectorgno);
        intent.putExtra("childname",childname);
        intent.putExtra("childno",childno);
        intent.putExtra("projectname",projectname);
        intent.putExtra("projectno",projectno);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_statistics);

        // initData must run first, because initView builds the title from childname and
        // projectname.
        initData();
        initView();
    }

    private void initData(){
        type = getIntent().getStringExtra("type");
        selectorgno = getIntent().getStringExtra("selectorgno");
        childname = getIntent().getStringExtra("childname");
        child = getIntent().getStringExtra("childno");
        projectname = getIntent().getStringExtra("projectname");
        projectno = getIntent().getStringExtra("projectno");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The title resource takes two format arguments: the child unit name and the project name.
        mHeaderLayout.showTitle(getString(R.string.title_year_statistics, childname, projectname));
        mHeaderLayout.showLeftBackButton();

        webView = (WebView) findViewById(R.id.webview_month_statistics);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过 JavaScript 打开新窗口
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);//****是否支持缩放
        webSettings.setBuiltInZoomControls(false);//****是否显示缩放按钮
        webSettings.setBlockNetworkImage(false);// 设置网络图片是否不可用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes the bridge to page script under the name "listener". Only methods annotated
        // @JavascriptInterface, here echartClick, can be called from JavaScript.
        webView.addJavascriptInterface(new JavascriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //设置Web视图
        webView.setWebChromeClient(new WebChromeClient());
        //设置显示网页，而不是浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The request starts only once the asset page has loaded, so drawChart is defined
                // by the time parseYearDetail calls it. Each later page-finished event sends a new
                // request.
                getMarketYearDetail();
            }
        });
        webView.loadUrl("file:///android_asset/echarts/Market_Year_Num_Comp.html");

    }

    /*
     * 获取年度市场分析详情
     */
    private void getMarketYearDetail() {
        // Each of the two callbacks closes this dialog, so both success and failure dismiss it.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // Missing login values fall back to empty strings and are still sent.
        String userId = sp.getString("userId", "");
        String orgNo = sp.getString("orgNo", "");

        params.addBodyParameter("orgno", orgNo);
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("date", dateFormat.format(new Date()));
        params.addBodyParameter("type", type);
        params.addBodyParameter("projectno", projectno);// 大项目编号
        params.addBodyParameter("selectorgno", selectorgno);// 挂接公司编号（机构编号）
        params.addBodyParameter("child", child);
        // The endpoint is looked up by the name "getMarketYearDetail" through App.ctx, together
        // with the Constant.isFakeData flag.
        String url = App.ctx.getUrl("getMarketYearDetail", Constant.isFakeData);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        parseYearDetail(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.toast(R.string.request_failed);
                    }
                }
        );
    }

    /**
     * Set on each successful parse so that echartClick can map a clicked index back to its axis
     * item; it stays null until then.
     */
    private List<MarketYearDetailResp.XaxisBean> xaxis;
    private List<MarketYearDetailResp.SeriesBean> yaxis;

    /**
     * 解析年度分析详情
     * @param resultStr
     */
    private void parseYearDetail(String resultStr) {
        Log.e(TAG, "----resultYearStr: " + resultStr);

        MarketYearDetailResp resp = JSON.parseObject(resultStr,MarketYearDetailResp.class);
        // A null parse, or any result other than "success", shows a toast and leaves xaxis and
        // yaxis unchanged.
        String result = resp == null ? null : resp.getResult();
        if(!"success".equals(result)){
            Utils.toast(R.string.acquire_data_failed);
        }else{
            xaxis = resp.getXaxis();
            yaxis = resp.getSeries();

            try {
                // The body is parsed a second time with org.json so the raw arrays can be
                // forwarded as JSON text, not rebuilt from the beans.
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray xJsonArray = jsonObject.optJSONArray("xaxis");
                JSONArray yJsonArray = jsonObject.optJSONArray("series");
                // 转义后放入单引号包裹的 JS 字符串
                String xJs = String.valueOf(xJsonArray).replace("\\", "\\\\").replace("'", "\\'");
                String yJs = String.valueOf(yJsonArray).replace("\\", "\\\\").replace("'", "\\'");
                // drawChart receives three string arguments: the x-axis array, the series array
                // and the unit label 个.
                webView.loadUrl("javascript:drawChart('"+xJs+"','"+yJs+"','个')");
            } catch (JSONException e) {
                // If org.json rejects a body that fastjson accepted, only the stack trace is
                // printed and the chart is not drawn.
                e.printStackTrace();
            }

        }


    }

    public class JavascriptInterface {

        /**
         * 图表点击事件
         *
         * @param position 被点击的横轴下标
         */
        @android.webkit.JavascriptInterface
        public void echartClick(int position) {

            // The page's index addresses xaxis directly; for example, a click on the third bar
            // gives 2, which reads xaxis.get(2). That item's no and name, plus this screen's
            // selectorgno, projectno and type, open the product list with SUB_TYPE_YEAR.
            MarketYearDetailResp.XaxisBean xaxisBean = xaxis.get(position);
            MarketProductListActivity.goActivity(YearDeptActivity.this,xaxisBean.getNo(),xaxisBean.getName()
                    ,selectorgno,projectno,type,MarketProductListActivity.SUB_TYPE_YEAR);
        }

    }

}
