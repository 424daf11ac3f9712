/*
 * A subscriber whose callbacks do nothing, except errors, which are written to the log. Subclasses
 * override only the callbacks they need.
 */
package net.telvonix.http.subscriber;

import android.util.Log;

import rx.Subscriber;

/**
 * 空实现的 Subscriber，子类按需覆盖
 */
public class SimpleSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "SimpleSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged here; a subclass that needs to react to failure must override
        // this.
        Log.e(TAG, "onError: " + e);
    }

    @Override
    public void onNext(T t) {
    }
}
