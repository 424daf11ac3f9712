/*
 * Builds one OkHttp client with shared timeouts and interceptors, and one Retrofit service,
 * NativeApiService, on top of it. The two base addresses are only stored: ApiProxy reads them to
 * form full request URLs and calls the service with those URLs. Instances are made through
 * Builder, and every field is fixed after construction.
 */
package net.telvonix.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 网络客户端：OkHttp + Retrofit(RxJava)，baseUrl 为普通接口地址，mockUrl 为 @AMock 接口地址
 */
public class AHttpClient {
    private final Context context;
    private final String baseUrl;
    private final String mockUrl;
    private final OkHttpClient okHttpClient;
    private final NativeApiService apiService;

    private AHttpClient(Builder builder) {
        this.context = builder.context;
        this.baseUrl = builder.baseUrl;
        // With no mock address set, mock requests fall back to the normal base address.
        this.mockUrl = builder.mockUrl == null ? builder.baseUrl : builder.mockUrl;
        // The single timeout value, in milliseconds, is applied to connecting, reading and writing
        // alike.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .connectTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
        // Interceptors are added in the order they were given to the builder.
        for (Interceptor interceptor : builder.interceptors) {
            okBuilder.addInterceptor(interceptor);
        }
        // The configured client is reused by every service built through createApi.
        this.okHttpClient = okBuilder.build();
        // Retrofit 需要一个合法的 baseUrl；实际请求都用 @Url 传完整地址
        this.apiService = createApi(NativeApiService.class, okHttpClient, "http://127.0.0.1/");
    }

    /**
     * Builds a Retrofit service with RxJava call adapters on the given client and base address.
     * The constructor uses it for the internal service, and callers can use it for their own
     * interfaces.
     */
    public <K> K createApi(Class<K> cls, OkHttpClient client, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(cls);
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMockUrl() {
        return mockUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public NativeApiService getApiService() {
        return apiService;
    }

    /**
     * baseUrl is not checked, so a missing value only shows up later as a null-prefixed URL.
     */
    public static class Builder {
        private final Context context;
        private String baseUrl;
        private String mockUrl;
        /**
         * Defaults to 60000 ms, which is one minute.
         */
        private long timeOut = 1000 * 60;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder mockUrl(String mockUrl) {
            this.mockUrl = mockUrl;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * @param timeOut 毫秒
         */
        public Builder timeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        /**
         * Each call builds a new client with its own connection pool.
         */
        public AHttpClient build() {
            return new AHttpClient(this);
        }
    }
}
