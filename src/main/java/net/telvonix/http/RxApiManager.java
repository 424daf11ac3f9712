/*
 * Process-wide registry that maps a caller-chosen tag to an rx Subscription, so requests can be
 * cancelled by tag. add ignores null tags and replaces the entry for an existing tag. cancel
 * unsubscribes and removes an entry, while remove and removeAll drop entries without
 * unsubscribing. cancelAll(Object) selects tags by a class-name prefix.
 */
package net.telvonix.http;

import android.annotation.TargetApi;
import android.util.ArrayMap;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

public class RxApiManager implements RxActionManager<Object> {
    private static RxApiManager sInstance = null;
    private ArrayMap<Object, Subscription> maps = new ArrayMap<>();

    /**
     * Lazy singleton: the outer null check skips locking once the instance exists, and the inner
     * check stops two threads from both creating one.
     */
    public static RxApiManager get() {
        if (sInstance == null) {
            synchronized (RxApiManager.class) {
                if (sInstance == null) {
                    sInstance = new RxApiManager();
                }
            }
        }
        return sInstance;
    }

    @TargetApi(19)
    private RxApiManager() {
    }

    @TargetApi(19)
    @Override
    public void add(Object tag, Subscription subscription) {
        if (tag != null) {
            maps.put(tag, subscription);
        }
    }

    @TargetApi(19)
    @Override
    public void remove(Object tag) {
        if (!maps.isEmpty()) {
            maps.remove(tag);
        }

    }

    @TargetApi(19)
    public void removeAll() {
        if (!maps.isEmpty()) {
            maps.clear();
        }
    }

    @TargetApi(19)
    @Override
    public void cancel(Object tag) {
        if (maps.isEmpty()||maps.get(tag)==null) {
            return;
        }
        // An entry whose subscription is already unsubscribed is left in the map. Only live
        // subscriptions are unsubscribed and removed here.
        if (!maps.get(tag).isUnsubscribed()) {
            maps.get(tag).unsubscribe();
            maps.remove(tag);
        }
    }

    @TargetApi(19)
    @Override
    public void cancelAll() {
        if (!maps.isEmpty()) {
            // iterate over a copy, cancel() removes entries from the map
            Set<Object> keys = new HashSet<>(maps.keySet());
            for (Object apiKey : keys) {
                cancel(apiKey);
            }
        }
    }

    /* 取消标签以该对象类名加"$$"开头的所有订阅 */
    @TargetApi(19)
    public void cancelAll(Object object) {
        if(object==null||maps.isEmpty()){
            return;
        }
        // Example: for an object of class com.a.Foo, the prefix is "com.a.Foo$$". A tag whose
        // toString is "com.a.Foo$$login" is cancelled, but "com.a.FooBar$$x" is not.
        String tag = object.getClass().getName()+"$$";
        // The keys are copied first because cancel removes entries while the loop is still
        // iterating.
        Set<Object> keys = new HashSet<>(maps.keySet());
        for (Object apiKey : keys) {
            if(apiKey.toString().startsWith(tag)){
                cancel(apiKey);
            }
        }
    }

}
