/*
 * Hosts a BridgeWebView that loads the URL passed in the "param" bundle extra, exposes a
 * JsCallJava object to page scripts as "myObj", and registers a "submitFromWeb" bridge handler
 * that replies with a fixed string. onCreate also starts a location request. Each location
 * callback stops updates and pushes a result to the page's "functionInJs" handler: a JSON object
 * with the location and server base URL when the loaded URL contains "dailylog", otherwise the
 * base URL alone. The Back key steps through web history before leaving the activity.
 */
package net.telvonix.yygk.ui.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import net.telvonix.yygk.R;
import net.telvonix.yygk.jsbridge.BridgeHandler;
import net.telvonix.yygk.jsbridge.BridgeWebView;
import net.telvonix.yygk.jsbridge.CallBackFunction;
import net.telvonix.yygk.ui.base_activity.BaseActivity;
import net.telvonix.yygk.util.JsCallJava;
import net.telvonix.yygk.util.LocationManager;

import org.json.JSONObject;

/**
 * 网页跳转
 */

@SuppressLint("NewApi")
public class WebViewActivity extends BaseActivity{

	 /**
	  * Set in onCreate before initLocation starts, so the location callback can always reach it
	  * through submitFromWeb.
	  */
	 BridgeWebView contentWebView;
	 /**
	  * Loaded once at start and later tested for "dailylog" to choose the shape of the data pushed
	  * to the page.
	  */
	 String urlStr;

	 ProgressBar pb;
    private ProgressDialog progressBar;
    /**
     * Points at the most recently created instance and is cleared in onDestroy.
     */
    static WebViewActivity instance;
	 
	 @Override
	 @SuppressLint("AddJavascriptInterface")
	 protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.web_view);
		  // Assigned before the JsCallJava object below is built, because that object receives
		  // this reference.
		  instance =this;
		  contentWebView = (BridgeWebView) findViewById(R.id.webView);
		  contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  contentWebView.getSettings().setAllowFileAccess(true);
		  contentWebView.requestFocus();
		  contentWebView.getSettings().setSupportZoom(true); // 支持放大缩小
		  contentWebView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
		  // Cached copies are used even when stale, and the network is used only when nothing is
		  // cached.
		  contentWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存
		  contentWebView.getSettings().setDomStorageEnabled(true);
		  contentWebView.getSettings().setDatabaseEnabled(true);
		  contentWebView.getSettings().setBlockNetworkImage(false);
		  contentWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		  //网页与APP交互
		  contentWebView.addJavascriptInterface(new JsCallJava(instance), "myObj");
		  contentWebView.setWebChromeClient(new WebChromeClient(){
			  @Override
			  public void onProgressChanged(WebView view, int newProgress) {
				  super.onProgressChanged(view, newProgress);

			  }
		  });
		  new AlertDialog.Builder(this).create();

		  Intent intent = getIntent();
		  // Callers must supply a "param" Bundle holding "url"; the bundle is dereferenced without
		  // a null check.
		  Bundle bundle = intent.getBundleExtra("param");
		  urlStr = bundle.getString("url");
		  contentWebView.loadUrl(urlStr);
		  contentWebView.registerHandler("submitFromWeb", new BridgeHandler() {
			  @Override
			  public void handler(String data, CallBackFunction function) {
				  Log.i("submitFromWeb-","handler = submitFromWeb, data from web = " + data);
				  function.onCallBack("submitFromWeb exe, response data from Java");
			  }
		  });
		  //获取位置
		  LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
			  @Override
			  public void onReceiveLocation(BDLocation bdLocation) {
				  String location = "";
				  // A null result or a missing province leaves the location empty; city and
				  // district are appended as they are.
				  if(bdLocation != null && bdLocation.getProvince() != null){
					  location = bdLocation.getProvince()+"-"+bdLocation.getCity()+"-"+bdLocation.getDistrict();
				  }
				  // Updates stop as soon as a result arrives, before the result is sent to the
				  // page.
				  LocationManager.getmInstance().stopLocation();
				  submitFromWeb(location);
			  }
		  });

	 }

	private void submitFromWeb(String location){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("location",location);
			jobj.put("url",getUrl());
		}catch (Exception e){

		}
		String resultData = urlStr.contains("dailylog")?jobj.toString():getUrl();
		contentWebView.callHandler("functionInJs", resultData ,new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				Log.i("submitFromWeb-","handler = submitFromWeb, data from web = " + data);
			}
		});
	}
	/**
	 * 获取web地址
	 */
	private String getUrl(){
		SharedPreferences sharedPreferences = getSharedPreferences("address", Context.MODE_PRIVATE);
		String tempIp = sharedPreferences.getString("ip", null);
		String tempPort = sharedPreferences.getString("port", null);
		return "http://" + tempIp + ":" + tempPort + "/Liems";
	}

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		  boolean ret;
		  // Back is consumed while the page has history, so the activity closes only from the
		  // first page.
		  if (keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()) {
			   contentWebView.goBack(); //goBack()表示返回webView的上一页面
			   ret = true;
		  } else {
			   ret = super.onKeyDown(keyCode, event);
		  }
		  return ret;
	 }

	 @Override
	 protected void onDestroy() {
		  // Cleared only if it still points here, so destroying an older instance does not erase a
		  // newer one's reference.
		  if (instance == this) {
			   instance = null;
		  }
		  super.onDestroy();
	 }
}
