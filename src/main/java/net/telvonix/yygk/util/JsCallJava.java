/*
 * Bridge object exposed to a WebViewActivity's JavaScript. The page calls funFromAndroid with a
 * JSON string whose "flag" picks the action. "close" finishes the activity, and "attach" opens
 * FileCheck with the attachment's name and url as extras. Any other flag does nothing.
 */
package net.telvonix.yygk.util;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.avos.avoscloud.LogUtil;

import net.telvonix.yygk.ui.chat.FileCheck;
import net.telvonix.yygk.ui.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用java的类,在android 4.2之后，JS调用Java方法时，要加上@JavascriptInterface
 */
public class JsCallJava {

    WebViewActivity activity;

    public JsCallJava(WebViewActivity mContxt) {
        activity = mContxt;
    }

    // java提供给JS调用的方法
    @JavascriptInterface
    public void funFromAndroid(String msg) {
        try {
            // Malformed JSON, or a missing "flag", "name" or "url" key, throws JSONException. The
            // exception is only logged, so the page gets no error back.
            JSONObject json = new JSONObject(msg);
            String val = json.get("flag").toString();
            if(val.equals("close")){
                activity.finish();
            }
            else if(val.equals("attach")) {
                String name = json.get("name").toString();
                String url = json.get("url").toString();
                Intent intent = new Intent(activity,FileCheck.class);
                intent.putExtra("filename",name);
                intent.putExtra("url",url);
                activity.startActivity(intent);
            }
        }catch (JSONException e){
            LogUtil.log.d("exception",e);
        }

    }

}
