/*
 * Contract for storing subscriptions under a tag so they can be removed or cancelled one tag at a
 * time or all at once.
 */
package net.telvonix.http;

import rx.Subscription;

/**
 * 按标签管理 rx 订阅
 */
public interface RxActionManager<T> {

    void add(T tag, Subscription subscription);

    void remove(T tag);

    void cancel(T tag);

    void cancelAll();
}
