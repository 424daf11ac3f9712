// Stand-in for the Tencent IM SDK (TIM) user-status listener.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
