/*
 * OkHttp interceptor that, while SafeHttpParam.getSafe() is true, replaces each request URL with
 * the string setSafeHttpParam returns for it; otherwise the request goes on untouched.
 */
package net.telvonix.yygk.util.HttpUtils.interceptor;

import java.io.IOException;

import net.telvonix.yygk.util.SafeHttpParam;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 登录后给每个请求地址加上 SafeHttpParam 的签名参数
 */
public class SafeInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (SafeHttpParam.getSafe()) {
            String url = new SafeHttpParam().setSafeHttpParam(request.url().toString());
            // newBuilder keeps the method, headers and body, so only the address changes.
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
