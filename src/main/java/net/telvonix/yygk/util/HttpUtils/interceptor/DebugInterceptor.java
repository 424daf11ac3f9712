package net.telvonix.yygk.util.HttpUtils.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调试日志拦截器：记下每个请求的方法、地址、返回码和耗时；showBody 为 true 时再记下返回内容（最多 4 KB）。
 */
public class DebugInterceptor implements Interceptor {

    private static final String TAG = "AHttpClient";

    private boolean showBody;

    public DebugInterceptor(boolean showBody) {
        this.showBody = showBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        if (showBody) {
            Log.d(TAG, response.peekBody(4096).string());
        }
        return response;
    }
}
