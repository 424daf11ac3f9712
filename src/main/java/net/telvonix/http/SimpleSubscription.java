/*
 * Runs a request observable on the io scheduler and delivers its results on the Android main
 * thread. The results are either the raw body or a body converted through Convertor.
 */
package net.telvonix.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 一次请求：在 io 线程执行，结果回到主线程
 */
public class SimpleSubscription {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Posts each task to the main looper, which gives a main-thread scheduler without a separate
     * Android Rx library.
     */
    static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    });

    private final Observable<ResponseBody> observable;

    public SimpleSubscription(Observable<ResponseBody> observable) {
        // The thread switch is applied once here, so the mapping added later in convert(Class)
        // also runs on the main thread.
        this.observable = observable.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD);
    }

    /**
     * 原始响应体
     */
    public Observable<ResponseBody> convert() {
        return observable;
    }

    /**
     * 响应体转为 String、org.json.JSONObject 或（fastjson 解析的）实体
     */
    public <T> Convertor<T> convert(Class<T> cls) {
        return new Convertor<>(observable.map(Convertor.parser(cls)));
    }
}
