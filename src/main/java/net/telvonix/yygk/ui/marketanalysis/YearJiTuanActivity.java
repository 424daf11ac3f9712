/*
 * Shows the top-level yearly market chart for a project and lets a click drill down one level. The
 * flow matches YearDeptActivity: intent extras are read first, then the title and the WebView
 * chart page are set up. The request is sent from onPageFinished, and parseYearDetail stores the
 * axis beans and calls drawChart with the escaped JSON arrays. On a chart click, the clicked axis
 * item's level decides the next screen. Level "1" opens YearDeptActivity for that unit, and any
 * other level opens MarketProductListActivity directly.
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

public class YearJiTuanActivity extends BaseActivity {
    private static final String TAG = "YearStatistics";
    private WebView webView;
    private String type;
    private String selectorgno;
    private String projectname;
    private String projectno;
    /**
     * Read from the extra "child", not "childno" as in YearDeptActivity, and sent under the body
     * key "child".
     */
    private String child;

    private HeaderLayout mHeaderLayout;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The argument order differs from YearDeptActivity.goAcivity, with project values before
     * selectorgno. Because every parameter is a String, a swapped call still compiles.
     */
    public static void goAcivity(Context context, String type, String projectname, String projectno,String selectorgno, String child) {
        Intent intent = new Intent(context, YearJiTuanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("projectname", projectname);
        intent.putExtra("projectno", projectno);
        intent.putExtra("selectorgno", selectorgno);
        intent.putExtra("child", child);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_statistics);

        // initData runs first, because the title set in initView uses projectname.
        initData();
        initView();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        projectname = getIntent().getStringExtra("projectname");
        projectno = getIntent().getStringExtra("projectno");
        selectorgno = getIntent().getStringExtra("selectorgno");
        child = getIntent().getStringExtra("child");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // An empty string fills the first title placeholder, because this level has no child unit
        // name.
        mHeaderLayout.showTitle(getString(R.string.title_year_statistics, "", projectname));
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
        // Registers the bridge under the name "listener", so page script can call echartClick with
        // the clicked index.
        webView.addJavascriptInterface(new YearJiTuanActivity.JavascriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //设置Web视图
        webView.setWebChromeClient(new WebChromeClient());
        //设置显示网页，而不是浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The data request waits for the asset page to load, so drawChart exists when the
                // reply is parsed. Each later page-finished event sends the request again.
                getMarketYearDetail();
            }
        });
        webView.loadUrl("file:///android_asset/echarts/Market_Year_Num_Comp.html");

    }

    /*
     * 获取年度市场分析详情
     */
    private void getMarketYearDetail() {
        // Each of the two callbacks dismisses this dialog.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        // Missing login values are sent as empty strings.
        String orgNo = sp.getString("orgNo", "");

        params.addBodyParameter("orgno", orgNo);
        params.addBodyParameter("userid", userId);
        params.addBodyParameter("date", dateFormat.format(new Date()));
        params.addBodyParameter("type", type);
        params.addBodyParameter("projectno", projectno);// 大项目编号
        params.addBodyParameter("selectorgno", selectorgno);// 挂接公司编号（机构编号）
        params.addBodyParameter("child", child);
        // The endpoint is resolved by name through App.ctx, with the Constant.isFakeData flag
        // passed along.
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
     * Filled on each successful parse and read by echartClick to turn a chart index into an axis
     * item.
     */
    private List<MarketYearDetailResp.XaxisBean> xaxis;
    private List<MarketYearDetailResp.SeriesBean> yaxis;

    private void parseYearDetail(String resultStr) {
        Log.e(TAG, "----resultYearStr: " + resultStr);

        MarketYearDetailResp resp = JSON.parseObject(resultStr,MarketYearDetailResp.class);
        // Anything other than a parsed body whose result is "success" shows a toast and keeps the
        // previous axis data.
        String result = resp == null ? null : resp.getResult();
        if(!"success".equals(result)){
            Utils.toast(R.string.acquire_data_failed);
        }else{
            xaxis = resp.getXaxis();
            yaxis = resp.getSeries();

            try {
                // A second parse with org.json gets the raw arrays to forward as JSON text.
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONArray xJsonArray = jsonObject.optJSONArray("xaxis");
                JSONArray yJsonArray = jsonObject.optJSONArray("series");
                // 转义后放入单引号包裹的 JS 字符串
                String xJs = String.valueOf(xJsonArray).replace("\\", "\\\\").replace("'", "\\'");
                String yJs = String.valueOf(yJsonArray).replace("\\", "\\\\").replace("'", "\\'");
                // Passes the x-axis array, the series array and the unit label 个 to the page's
                // drawChart.
                webView.loadUrl("javascript:drawChart('"+xJs+"','"+yJs+"','个')");
            } catch (JSONException e) {
                // If org.json fails on the body, only the trace is printed and no chart is drawn.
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

            // The index from the page maps directly into xaxis; for example, a click on the first
            // bar gives 0.
            MarketYearDetailResp.XaxisBean xaxisBean = xaxis.get(position);

            //根据XaxisBean的level值，判断跳转类型
            if(xaxisBean.getLevel().equals("1")){

                //第二级列表
                YearDeptActivity.goAcivity(YearJiTuanActivity.this,type,selectorgno,xaxisBean.getName()
                        ,xaxisBean.getNo(),projectname,projectno);

            }else{

                // Every other level skips the unit screen and opens the product list with the
                // item's no and name and SUB_TYPE_YEAR.
                MarketProductListActivity.goActivity(YearJiTuanActivity.this,xaxisBean.getNo(),xaxisBean.getName()
                        ,selectorgno,projectno,type,MarketProductListActivity.SUB_TYPE_YEAR);

            }


        }

    }

}
