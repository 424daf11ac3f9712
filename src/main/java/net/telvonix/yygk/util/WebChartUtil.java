/*
 * Configures a WebView to show a chart page: JavaScript on, UTF-8 as the default text encoding,
 * and the page laid out at a wide viewport and zoomed out to fit the view's width, with zoom
 * controls and scroll bars off.
 */
package net.telvonix.yygk.util;

import android.annotation.SuppressLint;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 显示echarts图表页面的WebView设置：打开javascript，页面适应宽度，不缩放
 */
public class WebChartUtil {

    @SuppressLint("SetJavaScriptEnabled")
    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
    }
}
