/*
 * Connects Java and page JavaScript in a WebView by injecting a small script after each page load.
 * Java sends messages as JSON through javascript: URLs that call _fromJava. The page answers
 * through the NativeBridge object, whose send and response methods post to the main thread before
 * touching the handler and callback maps. Calls made before a page finishes loading are queued and
 * flushed once the script is injected.
 */
package net.telvonix.yygk.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * 页面加载完成后注入 window.WebViewJavascriptBridge:
 * 网页 registerHandler(name, function(data, responseCallback)) 供 Java 的 callHandler 调用,
 * 网页 callHandler(name, data, callback) 调用 Java 用 registerHandler 注册的 BridgeHandler。
 */
public class BridgeWebView extends WebView {

    private static final String NATIVE = "WebViewJavascriptBridgeAndroid";

    /**
     * The script returns early if the bridge already exists and keeps page handlers and pending
     * callbacks in private maps. It serialises non-string data with JSON.stringify, turns null or
     * undefined into '', and fires WebViewJavascriptBridgeReady once installed. Example:
     * callHandler('save', {a:1}, cb) stores cb as js_cb_1 and calls send('save', '{"a":1}',
     * 'js_cb_1').
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var n=window." + NATIVE + ",h={},c={},u=0;"
            + "function s(d){return (d===undefined||d===null)?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_cb_'+(++u);c[id]=cb;}n.send(name,s(data),id);},"
            + "_fromJava:function(m){if(m.responseId){var f=c[m.responseId];if(f){delete c[m.responseId];f(m.responseData);}return;}"
            + "var id=m.callbackId,done=function(r){if(id){n.response(id,s(r));}};"
            + "var g=h[m.handlerName];if(g){g(m.data,done);}else{done('');}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    /**
     * Pending Java callbacks keyed by java_cb_ id. Each is removed when its response arrives, so
     * it fires at most once.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    /** 页面加载完成前 Java 发出的消息 */
    private final List<String> startupMessages = new ArrayList<String>();
    /**
     * JavaScript-interface calls arrive off the main thread; this handler moves handler lookups
     * and loadUrl calls back onto it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bridgeReady;
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new navigation clears the ready flag, so calls made while the next page loads
                // are queued instead of sent to a page without the bridge.
                bridgeReady = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load because each new page starts without the bridge; the
                // script's own guard skips a second install on the same page.
                loadUrl("javascript:" + BRIDGE_JS);
                bridgeReady = true;
                // Copies and then clears the queue before dispatching, so queued messages are sent
                // once each, in the order they were added.
                List<String> pending = new ArrayList<String>(startupMessages);
                startupMessages.clear();
                for (String message : pending) {
                    dispatch(message);
                }
            }
        });
    }

    /**
     * 注册供网页调用的处理器
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * 调用网页用 WebViewJavascriptBridge.registerHandler 注册的处理器
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                // Only calls with a callback get an id and a map entry. Without one, the page's
                // done function has no id and sends nothing back.
                String callbackId = "java_cb_" + (++uniqueId);
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        if (bridgeReady) {
            dispatch(message.toString());
        } else {
            startupMessages.add(message.toString());
        }
    }

    private void dispatch(String messageJson) {
        // The message JSON is pasted into the script as an object literal, so the page receives a
        // parsed object rather than a string.
        loadUrl("javascript:WebViewJavascriptBridge._fromJava(" + messageJson + ");");
    }

    /**
     * 网页端调用的入口(在 JS 线程上调用,转到主线程处理)
     */
    private class NativeBridge {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction responder = new CallBackFunction() {
                        @Override
                        public void onCallBack(String responseData) {
                            // An empty or null id means the page passed no callback, so the answer
                            // is discarded.
                            if (callbackId == null || callbackId.length() == 0) {
                                return;
                            }
                            JSONObject response = new JSONObject();
                            try {
                                response.put("responseId", callbackId);
                                response.put("responseData", responseData);
                            } catch (JSONException e) {
                                return;
                            }
                            dispatch(response.toString());
                        }
                    };
                    // An unknown handler name still answers with an empty string, so a page
                    // callback is never left waiting.
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, responder);
                    } else {
                        responder.onCallBack("");
                    }
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove both fetches and unregisters the callback; a repeated or unknown id
                    // finds nothing and is ignored.
                    CallBackFunction callBack = callbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}
