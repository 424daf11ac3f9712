// Stand-in for the Tencent IM SDK (TIM) callback: plain interface, as the callers use it.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
