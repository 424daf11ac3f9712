/*
 * OkHttp interceptor that passes each request on unchanged; when built with debug set, it logs the
 * method, URL and response code once the response arrives.
 */
package net.telvonix.yygk.util.HttpUtils.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试用：打开时记录每个请求的地址与响应码
 */
public class DebugInterceptor implements Interceptor {
    private static final String TAG = "AHttpClient";
    private final boolean debug;

    public DebugInterceptor(boolean debug) {
        this.debug = debug;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Logging comes after proceed, so a call that throws IOException is never logged and the
        // exception goes to the caller.
        Response response = chain.proceed(request);
        if (debug) {
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code());
        }
        return response;
    }
}
