/*
 * Fans out the IM forced-offline and signature-expired events to every registered listener,
 * through one shared instance. It has to be registered with the IM SDK elsewhere to receive the
 * events.
 */
package net.telvonix.lkticsdk.observer;

import com.tencent.TIMUserStatusListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户状态（被踢下线、签名过期）分发给所有登记的界面
 */
public class UserStatusObservable implements TIMUserStatusListener {
    private static final UserStatusObservable instance = new UserStatusObservable();
    /**
     * Copy-on-write, so listeners can add or remove themselves during a notification without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<TIMUserStatusListener> observers = new CopyOnWriteArrayList<>();

    public static UserStatusObservable getInstance() {
        return instance;
    }

    public void addObserver(TIMUserStatusListener listener) {
        // A listener that is already present is not added again, so it is never notified twice.
        observers.addIfAbsent(listener);
    }

    public void deleteObserver(TIMUserStatusListener listener) {
        observers.remove(listener);
    }

    @Override
    public void onForceOffline() {
        for (TIMUserStatusListener listener : observers) {
            listener.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        for (TIMUserStatusListener listener : observers) {
            listener.onUserSigExpired();
        }
    }
}
