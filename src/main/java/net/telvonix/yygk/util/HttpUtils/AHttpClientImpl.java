/*
 * Supplies the AHttpClient for IAHttpClient users. The default builder sets the base URL from
 * Utils.getServiceUrl(""), adds a DebugInterceptor with false and sets a timeout of 1000 * 60 =
 * 60000. getAClient then adds a mock URL from LKLiveHelper and a SafeInterceptor before it builds
 * the client.
 */
package net.telvonix.yygk.util.HttpUtils;

import android.content.Context;

import net.telvonix.http.AHttpClient;
import net.telvonix.http.IAHttpClient;
import net.telvonix.yygk.ui.lesson.live.LKLiveHelper;
import net.telvonix.yygk.util.HttpUtils.interceptor.DebugInterceptor;
import net.telvonix.yygk.util.HttpUtils.interceptor.SafeInterceptor;
import net.telvonix.yygk.util.Utils;

public class AHttpClientImpl implements IAHttpClient {

    private Context context;

    public AHttpClientImpl(Context appContext) {
        // Keeps the application context, not the one passed in, so the builder never holds on to a
        // short-lived component.
        this.context = appContext.getApplicationContext();
    }

    @Override
    public AHttpClient getAClient() {
        AHttpClient.Builder builder = getDefaultAHttpClientBuilder();
        return builder.mockUrl(LKLiveHelper.getServiceUrl(""))
                .addInterceptor(new SafeInterceptor())
                .build();
    }

    /**
     * 生成AHttpClient默认配置构造器
     */
    private AHttpClient.Builder getDefaultAHttpClientBuilder() {
        return new AHttpClient.Builder(context).baseUrl(Utils.getServiceUrl(""))
                .addInterceptor(new DebugInterceptor(false))
                .timeOut(1000 * 60);
    }
}
