/*
 * Draws a chart of per-entry counts for one child unit inside the bundled echarts page in a
 * WebView, and opens the product list for a tapped entry. The order is fixed: the page loads,
 * onPageFinished fetches the data, parseMonthDetail builds parallel name and count arrays and
 * calls drawChart in the page, and a tap comes back through the "listener" object with an index.
 * monthDetailList is shared between parsing and the tap handler, so indices from the page must
 * follow the order in which the arrays were built.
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
import net.telvonix.yygk.ui.marketanalysis.bean.MarketMonthDetailResp;
import net.telvonix.yygk.ui.view.HeaderLayout;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;

/**
 * 营销信息录入-产供销-市场分析-月统计-部门
 */
public class MonthDeptActivity extends BaseActivity {
    private static final String TAG = "MonthDept";

    private String type;//国内签单..
    private String selectorgno;//PM
    private String childname;//国内一部
    private String child;//OOY112211345
    private String projectname;//重点项目
    private String projectno;//重点项目=A1001..

    private HeaderLayout mHeaderLayout;
    private WebView webView;
    private List<MarketMonthDetailResp.SeriesBean> monthDetailList;
    /**
     * The request date is today as yyyy-MM-dd.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void goAcivity(Context ctx, String type, String selectorgno, String childname, String child, String projectname, String projectno) {
        Intent i = new Intent(ctx, MonthDeptActivity.class);
        i.putExtra("type", type);
        i.putExtra("selectorgno", selectorgno);
        i.putExtra("childname", childname);
        // The key is "childno" while the parameter is child; initData reads the same key.
        i.putExtra("childno", child);
        i.putExtra("projectname", projectname);
        i.putExtra("projectno", projectno);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_statistics);
        initData();
        initView();
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        selectorgno = getIntent().getStringExtra("selectorgno");
        childname = getIntent().getStringExtra("childname");
        child = getIntent().getStringExtra("childno");
        projectname = getIntent().getStringExtra("projectname");
        projectno = getIntent().getStringExtra("projectno");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The title formats childname and projectname into the title_month_statistics string.
        mHeaderLayout.showTitle(getString(R.string.title_month_statistics, childname, projectname));
        mHeaderLayout.showLeftBackButton();
        webView = (WebView) findViewById(R.id.webview_month_statistics);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许弹窗
        // JavaScript must be on for drawChart to run and for the page to reach the interface added
        // below.
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setDefaultTextEncodingName("UTF-8");//默认文本编码
        webSettings.setSupportZoom(false);//不支持缩放
        webSettings.setBuiltInZoomControls(false);//不显示缩放工具
        webSettings.setBlockNetworkImage(false);//不阻止加载网络图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//普通
        // Exposes echartClick to the page's script under the name "listener"; only methods marked
        // with the JavascriptInterface annotation are reachable.
        webView.addJavascriptInterface(new JavascriptInterface(), "listener");//添加JS事件接口
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//软件渲染
        webView.setWebChromeClient(new WebChromeClient());//处理JavaScript的对话框、网站图标、网站标题以及网页加载进度等
        webView.setWebViewClient(new WebViewClient() {//处理各种通知&请求事件
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Fetching only after the page has finished loading ensures drawChart exists when
                // parseMonthDetail calls it.
                getMarketMonthDetail();
            }
        });
        webView.loadUrl("file:///android_asset/echarts/Market_Month_Num_Comp.html");
    }

    /**
     * 获取月度统计明细
     */
    private void getMarketMonthDetail() {
        // The dialog is closed in both callbacks; on success only after the chart call has been
        // issued.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("date", dateFormat.format(new Date()));
        params.addBodyParameter("type", type);//国内签单，..
        params.addBodyParameter("projectno", projectno);//重点项目，..
        params.addBodyParameter("selectorgno", selectorgno);//PM...
        params.addBodyParameter("child", child);//OOY112211345
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMarketMonthDetail", Constant.isFakeData), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseMonthDetail(responseInfo.result);
                closeProgressDialog();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void parseMonthDetail(String resultStr) {
        Log.e(TAG, "----resultStr: " + resultStr);
        MarketMonthDetailResp resp = JSON.parseObject(resultStr, MarketMonthDetailResp.class);
        if (resp == null || !"success".equals(resp.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
        } else {
            // Replaced on each success; echartClick indexes into this same list.
            monthDetailList = resp.getSeries();
            JSONArray jaXaxis = new JSONArray();
            JSONArray jaYaxis = new JSONArray();
            // Both arrays are filled in list order, so index i in the names and in the counts
            // describes the same entry.
            for (int i = 0; i < monthDetailList.size(); i++) {
                jaXaxis.put(monthDetailList.get(i).getName());
                jaYaxis.put(monthDetailList.get(i).getCount());
            }
            // Each JSON array is passed as a single-quoted JS string, made literal-safe by
            // toJsString, with "个" as the unit label.
            webView.loadUrl("javascript:drawChart('" + toJsString(jaXaxis.toString()) + "','" + toJsString(jaYaxis.toString()) + "','个')");
        }
    }

    private static String toJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ",[]{}.:-_".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * webview javascript接口
     */
    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void echartClick(int i) {
            MarketMonthDetailResp.SeriesBean bean = monthDetailList.get(i);
            MarketProductListActivity.goActivity(MonthDeptActivity.this, monthDetailList.get(i).getNo(), monthDetailList.get(i).getName(), selectorgno, projectno, type, MarketProductListActivity.SUB_TYPE_MONTH);
        }
    }
}
