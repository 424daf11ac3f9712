/*
 * Draws a ring chart from the getBiddingMoneyDetail endpoint in a WebView and opens a product list
 * when a slice is tapped. The page load, the post-load fetch and the key|name label checks follow
 * the same steps as the area chart screen. Here, though, the request omits the project, and the
 * values drawn are the raw series array read straight from the response JSON rather than the
 * fastjson list. The unit literal differs, and a click opens the product list with
 * SUB_TYPE_BIDDING_MONEY.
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
import net.telvonix.yygk.ui.marketanalysis.bean.BiddingMoneyDetailResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞标金额明细环形图
 */
public class BiddingMoneyDetailActivity extends BaseActivity {
    private static final String TAG = "BinddingMoneyDetail";
    /**
     * Formats the device's current date for the date request parameter.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private WebView webView;
    /**
     * Not used on this screen except to be passed unchanged to the product list on a slice click.
     */
    private String type;
    private String projectno;// 项目唯一标识
    private String selectorgno;// 供方分类标识
    /**
     * Kept after parsing because echartClick looks up the tapped slice by its index in this list.
     */
    private List<String> xaxis;//x轴数据(主键|名称)
    /**
     * Filled from the fastjson result, but the values actually drawn are read again from the raw
     * response JSON, so this field is not used for drawing.
     */
    private List<BiddingMoneyDetailResp.SeriesBean> series;//y轴对应数据

    //跳转方法
    public static void goAcivity(Context context, String type, String projectno, String selectorgno) {
        Intent intent = new Intent(context, BiddingMoneyDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("projectno", projectno);
        intent.putExtra("selectorgno", selectorgno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the area screen's layout, which is why the WebView is found under the
        // webview_area_sale_chart id.
        setContentView(R.layout.activity_bidding_area_detail);
        initData();
        initView();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        projectno = getIntent().getStringExtra("projectno");
        selectorgno = getIntent().getStringExtra("selectorgno");
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle(R.string.bidding_money_detail_title);
        mHeaderLayout.showLeftBackButton();
        webView = (WebView) findViewById(R.id.webview_area_sale_chart);
        WebSettings webSettings = webView.getSettings();
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置JavaScript可用
        webSettings.setJavaScriptEnabled(true);
        //设置字符编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不出现缩放工具
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //加载网络图片
        webSettings.setBlockNetworkImage(false);
        //普通布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The page reaches echartClick through the name listener. Only methods marked with the
        // JavascriptInterface annotation are exposed to it.
        webView.addJavascriptInterface(new JavascriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        // Data is fetched only after the page has loaded, so drawChart exists when the javascript
        // call arrives.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载网页结束后  去获取echarts数据
                getBiddingMoneyDetail();
            }
        });
        webView.loadUrl("file:///android_asset/echarts/Bidding_Pie_Money_Comp.html");

    }

    //获取echarts数据
    private void getBiddingMoneyDetail() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences(
                "LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("date", dateFormat.format(new Date()));
        // Unlike the area screen, projectno is not sent here. It is kept only for the product list
        // opened on a click.
        params.addBodyParameter("selectorgno", selectorgno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getBiddingMoneyDetail", Constant.isFakeData),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Parsing runs before the dialog closes, so the dialog stays up until the
                        // chart call has been made or the data has been rejected.
                        parseBiddingMoneyDetail(responseInfo.result);
                        closeProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        Utils.toast(R.string.request_failed);
                    }
                });

    }

    /**
     * 竞标金额明细环形图echarts解析
     * @param resultStr
     */
    private void parseBiddingMoneyDetail(String resultStr) {
        Log.e(TAG, "----parseBiddingMoneyDetail resultStr: " + resultStr);

        BiddingMoneyDetailResp resp = JSON.parseObject(resultStr, BiddingMoneyDetailResp.class);
        if (resp != null && "success".equals(resp.getResult())) {//“success”为接口调用成功的标志


            //遍历数值 拆出主键和名称
            xaxis = resp.getXaxis();//x
            series = resp.getSeries();//y
            JSONArray xJsonArray = new JSONArray();
            JSONArray yJsonArray = new JSONArray();
            // Only labels are collected in this loop. Any entry that does not split into exactly
            // two parts stops the chart with a message, and nothing is drawn.
            for (int i = 0; i < xaxis.size(); i++) {
                if (xaxis.get(i).split("\\|").length == 2) {
                    xJsonArray.put(xaxis.get(i).split("\\|")[1]);
                } else {
                    toast("后台返回数据错误，正确格式“主键|名称”");
                    return;
                }
            }
            try {
                // The series array is read from the raw response, so its elements reach drawChart
                // as the server sent them, and the empty array built above is discarded. On a JSON
                // error that empty array is kept. If series is missing, optJSONArray returns null,
                // which String.valueOf turns into the text null.
                yJsonArray = new JSONObject(resultStr).optJSONArray("series");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both arrays are passed as JSON text inside JavaScript string literals, with this
            // screen's own unit literal as the third argument.
            webView.loadUrl("javascript:drawChart(" + toJsString(String.valueOf(xJsonArray)) + ","
                    + toJsString(String.valueOf(yJsonArray)) + ",'个')");//加载到echarts图表上

        } else {
            //获取数据失败
            Utils.toast(R.string.acquire_data_failed);
        }
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * 点击echarts图表的响应
     */
    public class JavascriptInterface {
        /**
         * Called from the page with the zero-based index of the tapped slice. It relies on xaxis
         * from an earlier successful parse, whose order matches the drawn labels.
         */
        @android.webkit.JavascriptInterface
        public void echartClick(int position) {
            // The key before the bar and the name after it go to MarketProductListActivity
            // together with the project, supplier class and type taken from this screen's intent.
            String pkvalue = xaxis.get(position).split("\\|")[0];//主键
            String pkname = xaxis.get(position).split("\\|")[1];//名称
            //跳转到产品列表界面
            MarketProductListActivity.goActivity(BiddingMoneyDetailActivity.this, pkvalue, pkname, selectorgno, projectno, type, MarketProductListActivity.SUB_TYPE_BIDDING_MONEY);
        }

    }
}
