/*
 * Shows one market-analysis tab as two ECharts pages from the app's assets. The labels, the pages
 * loaded and the backend call all depend on the "type" argument. onCreateView reads the arguments,
 * sets the labels, configures both WebViews and loads their pages. When the year page finishes
 * loading, a POST fetches that type's data. The response is kept as bean lists for the click
 * bridge and passed as JSON text to each page's drawChart. setSelectOrgno repeats the fetch for a
 * newly chosen organisation, so the lists and charts always reflect the last successful response.
 */
package net.telvonix.yygk.ui.marketanalysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import net.telvonix.yygk.ui.base_activity.BaseFragment;
import net.telvonix.yygk.ui.marketanalysis.bean.BiddingMainInfoResp;
import net.telvonix.yygk.ui.marketanalysis.bean.MarketMainInfoResp;
import net.telvonix.yygk.util.HttpUtils.HttpUtils;
import net.telvonix.yygk.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：市场分布
 */
public class MarketFragment extends BaseFragment {

    /**
     * Public because the hosting activity posts work onto yearWebView's queue when the
     * organisation changes.
     */
    public WebView monthWebView;
    public WebView yearWebView;
    private String type_fragment;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final String TAG = "MarketFragment";
    /**
     * Filled only by a successful parse. The bridge methods index into these lists with the
     * position the chart page reports, so those positions refer to the last data drawn.
     */
    private List<MarketMainInfoResp.MonthBean> monthList;
    private List<MarketMainInfoResp.YearBean> yearList;
    private List<BiddingMainInfoResp.AreaBean> areaList;
    private List<BiddingMainInfoResp.MoneyBean> moneyList;
    /**
     * Starts from the "selectorgno" argument, is replaced by setSelectOrgno, and is sent with
     * every request.
     */
    private String selectorgno;

    /**
     * Arguments go through a Bundle so the fragment can be recreated from them; onCreateView reads
     * both keys back.
     */
    public static MarketFragment getInstance(String type, String selectorgno) {
        MarketFragment fragment = new MarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("selectorgno", selectorgno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amount_distribution, null);
        monthWebView = (WebView) view.findViewById(R.id.webview_amount_distribution_month);
        yearWebView = (WebView) view.findViewById(R.id.webview_amount_distribution_year);
        // Must be read before initView and loadUrl, which both branch on this type code.
        type_fragment = getArguments().getString("type");
        selectorgno = getArguments().getString("selectorgno");
        initView(view);
        initWebview(monthWebView);
        initWebview(yearWebView);
        loadUrl();
        return view;
    }

    private void initView(View view) {
        TextView tvLabelUp = (TextView) view.findViewById(R.id.tv_label_market_up);
        TextView tvUnitUp = (TextView) view.findViewById(R.id.tv_market_unit_up);
        TextView tvLabelDown = (TextView) view.findViewById(R.id.tv_label_market_down);
        TextView tvUnitDown = (TextView) view.findViewById(R.id.tv_market_unit_down);
        // Amount type: both captions use the month/year totals with the market_unit_ge unit.
        if (type_fragment.equals(MarketHomeActivity.TYPE_AMOUNT)) {
            tvLabelUp.setText(R.string.market_label_month_total);
            tvLabelDown.setText(R.string.market_label_year_total);
            tvUnitUp.setText(R.string.market_unit_ge);
            tvUnitDown.setText(R.string.market_unit_ge);
        } else if (type_fragment.equals(MarketHomeActivity.TYPE_OUTPUT) || type_fragment.equals(MarketHomeActivity.TYPE_CONTRACT)) {
            tvLabelUp.setText(R.string.market_label_month_total);
            tvLabelDown.setText(R.string.market_label_year_total);
            tvUnitUp.setText(R.string.market_unit_wanyuan);
            tvUnitDown.setText(R.string.market_unit_wanyuan);
        } else {
            tvLabelUp.setText(R.string.market_label_area);
            tvLabelDown.setText(R.string.market_label_bidding_money);
            tvUnitUp.setText(R.string.market_unit_wanyuan);
            tvUnitDown.setText(R.string.market_unit_ge);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both WebViews get the same settings and each gets its own bridge object under the name
     * "listener". Either page can therefore call the click methods, which read this fragment's
     * shared lists.
     */
    private void initWebview(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置字符集
        webSettings.setSupportZoom(false);//不支持放大缩小
        webSettings.setBuiltInZoomControls(false);//隐藏缩放按钮
        webSettings.setBlockNetworkImage(false);//是否加载网络图片
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //本地调用js：用addJavascriptInterface()方法映射本地Java对象
        webView.addJavascriptInterface(new JavascriptInterface(), "listener");
        // Rendering falls back to software layers for this view only.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 禁用硬件加速
        webView.setWebChromeClient(new WebChromeClient());

    }

    private void loadUrl() {
        // Only the year page has a client, so the data request fires once that page has loaded.
        // Both drawChart calls happen in the response handler afterwards.
        yearWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (type_fragment.equals(MarketHomeActivity.TYPE_BIDDING)) {
                    getBiddingMainInfo();
                } else {
                    getMarketMainInfo();
                }
            }
        });
        // Bidding draws two pie charts; every other type draws month and year bar charts into the
        // same two views.
        if (type_fragment.equals(MarketHomeActivity.TYPE_BIDDING)) {
            monthWebView.loadUrl("file:///android_asset/echarts/Bidding_Area_Pie.html");
            yearWebView.loadUrl("file:///android_asset/echarts/Bidding_Money_Pie.html");
        } else {
            //加载本地html文件
            monthWebView.loadUrl("file:///android_asset/echarts/Market_Month_Bar.html");
            yearWebView.loadUrl("file:///android_asset/echarts/Market_Year_Bar.html");
        }
    }

    /**
     * 本地调用js：映射给页面脚本的内部类
     */
    private class JavascriptInterface {
        /**
         * Page scripts call these methods by name on "listener". WebView invokes them on a
         * background thread rather than the UI thread.
         */
        @android.webkit.JavascriptInterface
        public void echartClick_month(int index) {
            // The index is the clicked bar's position, e.g. 2 opens the detail for
            // monthList.get(2)'s name and number.
            MonthJiTuanActivity.goAcivity(getActivity(), type_fragment, monthList.get(index).getName(), monthList.get(index).getNo(), selectorgno, selectorgno);
        }

        @android.webkit.JavascriptInterface
        public void echartClick_year(int index) {
            YearJiTuanActivity.goAcivity(getActivity(), type_fragment, yearList.get(index).getName(), yearList.get(index).getNo(), selectorgno, selectorgno);
        }

        @android.webkit.JavascriptInterface
        public void areaPieClick(int index) {
            // Area and money pies open their own detail screens, passing only the clicked entry's
            // number and the selected organisation.
            BiddingAreaDetailActivity.goAcivity(getActivity(), type_fragment, areaList.get(index).getNo(), selectorgno);
        }

        @android.webkit.JavascriptInterface
        public void moneyPieClick(int index) {
            BiddingMoneyDetailActivity.goAcivity(getActivity(), type_fragment, moneyList.get(index).getNo(), selectorgno);
        }
    }

    /**
     * Replaces the organisation and refetches at once. This does not wait for onPageFinished, so
     * it relies on the pages already being loaded.
     */
    public void setSelectOrgno(String orgno) {
        selectorgno = orgno;
        if (type_fragment.equals(MarketHomeActivity.TYPE_BIDDING)) {
            getBiddingMainInfo();
        } else {
            getMarketMainInfo();
        }

    }

    /**
     * The POST body carries the login organisation and user from the "LoginUser" preferences,
     * today's date, the tab type and the selected organisation.
     */
    private void getMarketMainInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getActivity().getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        // Missing preference keys are sent as empty strings rather than left out.
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        // The date is formatted as yyyy-MM-dd from the device clock at the moment of the request.
        params.addBodyParameter("date", dateFormat.format(new Date()));
        params.addBodyParameter("type", type_fragment);
        params.addBodyParameter("selectorgno", selectorgno);
        // Failure and success both call back through the library's callback. A transport failure
        // only shows a toast, and the charts keep whatever they last drew.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getMarketMainInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseMarketMainInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * The response is read twice: fastjson fills typed lists for click handling, and org.json
     * extracts the raw "month" and "year" text that the chart pages receive.
     */
    private void parseMarketMainInfo(String result) {
        Log.e(TAG, "----getMarketMainInfo result: " + result);
        // A null result or any result value other than "success" is reported as a data failure,
        // and nothing is drawn.
        MarketMainInfoResp resp = JSON.parseObject(result, MarketMainInfoResp.class);
        if (resp == null || !"success".equals(resp.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
        } else {
            monthList = resp.getMonth();
            yearList = resp.getYear();
            try {
                // Throws JSONException if the text is not a JSON object. That is caught below,
                // only a stack trace is printed, and the charts stay as they were.
                JSONObject jsonObject = new JSONObject(result);
                // optString turns an array value into its JSON text and returns "" for a missing
                // key, so drawChart then receives an empty string.
                String month = jsonObject.optString("month");
                String year = jsonObject.optString("year");
                // The data reaches the page as a quoted JavaScript string literal, not an object,
                // so drawChart has to parse it itself.
                monthWebView.loadUrl("javascript:drawChart(" + toJsString(month) + ")");
                yearWebView.loadUrl("javascript:drawChart(" + toJsString(year) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Same body as the market request except that no type is sent. The URL lookup also takes
     * Constant.isFakeData.
     */
    private void getBiddingMainInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        SharedPreferences sp = getActivity().getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        params.addBodyParameter("orgno", sp.getString("orgNo", ""));
        params.addBodyParameter("userid", sp.getString("userId", ""));
        params.addBodyParameter("date", dateFormat.format(new Date()));
        params.addBodyParameter("selectorgno", selectorgno);
        httpUtils.send(HttpRequest.HttpMethod.POST
                , App.ctx.getUrl("getBiddingMainInfo", Constant.isFakeData)
                , params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseBiddingMainInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast(R.string.request_failed);
            }
        });
    }

    /**
     * Mirrors parseMarketMainInfo, with area feeding the upper (month) view and money feeding the
     * lower (year) view.
     */
    private void parseBiddingMainInfo(String result) {
        Log.e(TAG, "----getBiddingMainInfo result: " + result);
        BiddingMainInfoResp resp = JSON.parseObject(result, BiddingMainInfoResp.class);
        if (resp == null || !"success".equals(resp.getResult())) {
            Utils.toast(R.string.acquire_data_failed);
        } else {
            areaList = resp.getArea();
            moneyList = resp.getMoney();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optJSONArray returns null when the key is missing or is not an array.
                // String.valueOf then yields "null", and the page receives the string "null".
                JSONArray areaJsonArray = jsonObject.optJSONArray("area");
                JSONArray moneyJsonArray = jsonObject.optJSONArray("money");
                monthWebView.loadUrl("javascript:drawChart(" + toJsString(String.valueOf(areaJsonArray)) + ")");
                yearWebView.loadUrl("javascript:drawChart(" + toJsString(String.valueOf(moneyJsonArray)) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
