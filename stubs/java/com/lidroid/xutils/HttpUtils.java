// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. Sends requests and downloads files off the main thread (see HttpHandler); the
// callbacks come on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final int connTimeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    /** connTimeout in ms, for connecting and for each read. */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /** The answer's body comes as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, connTimeout, null, false, callBack));
    }

    /**
     * GET url into the file target. autoResume: an existing file is continued from its length
     * when the server answers the range. autoRename (keeping the server's file name) is not
     * done: the callers pass false.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, connTimeout, target, autoResume, callBack));
    }

    public HttpHandler<File> download(HttpRequest.HttpMethod method, String url, String target, RequestParams params,
                                      RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(method, url, params, connTimeout, target, false, callBack));
    }

    private <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
