/*
 * Wraps an observable of responses so that callers can chain conversions and then subscribe or
 * take the observable. The parser turns a raw response body into a String, an org.json JSONObject,
 * or a class parsed by fastjson.
 */
package net.telvonix.http;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 响应的类型转换链
 */
public class Convertor<T> {
    private final Observable<T> observable;

    Convertor(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Reads the whole body as a string, which consumes it, so each body can be parsed only once.
     */
    static <T> Func1<ResponseBody, T> parser(final Class<T> cls) {
        return new Func1<ResponseBody, T>() {
            @Override
            @SuppressWarnings("unchecked")
            public T call(ResponseBody body) {
                try {
                    String string = body.string();
                    // The class is compared by identity, so only String and JSONObject get special
                    // handling; every other class goes to fastjson.
                    if (cls == String.class) {
                        return (T) string;
                    }
                    if (cls == JSONObject.class) {
                        return (T) new JSONObject(string);
                    }
                    return JSON.parseObject(string, cls);
                } catch (Exception e) {
                    // Checked parse and IO errors are rethrown unchecked, so they reach the
                    // subscriber's onError.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    public <R> Convertor<R> convert(Func1<T, R> func) {
        // Returns a new Convertor; the current one is left unchanged and can still be used.
        return new Convertor<>(observable.map(func));
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }

    public Observable<T> asObservable() {
        return observable;
    }

    /**
     * 出错时发出默认值而不是错误
     */
    public Observable<T> asSafeObservable(final T defaultValue) {
        // Any error, including parse failures from earlier conversions, is replaced by the default
        // value and the stream then completes.
        return observable.onErrorReturn(new Func1<Throwable, T>() {
            @Override
            public T call(Throwable throwable) {
                return defaultValue;
            }
        });
    }
}
