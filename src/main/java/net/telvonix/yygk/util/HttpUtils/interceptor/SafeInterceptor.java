package net.telvonix.yygk.util.HttpUtils.interceptor;

import java.io.IOException;
import java.util.Map;

import net.telvonix.yygk.util.HttpUtils.HttpUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 防钓鱼拦截器：登录注册过安全信息后（HttpUtils.getSafe()），给每个请求加上
 * susrnam、timestamp、appkey、sign、orgVerNo；表单 POST 加在 body 里，其余加在 url 后。
 */
public class SafeInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!HttpUtils.getSafe()) {
            return chain.proceed(request);
        }
        Map<String, String> safeParams = HttpUtils.getPostSafeParams();
        if ("POST".equals(request.method()) && request.body() instanceof FormBody) {
            FormBody oldBody = (FormBody) request.body();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (int i = 0; i < oldBody.size(); i++) {
                bodyBuilder.addEncoded(oldBody.encodedName(i), oldBody.encodedValue(i));
            }
            for (Map.Entry<String, String> entry : safeParams.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
            request = request.newBuilder().post(bodyBuilder.build()).build();
        } else {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> entry : safeParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            request = request.newBuilder().url(urlBuilder.build()).build();
        }
        return chain.proceed(request);
    }
}
