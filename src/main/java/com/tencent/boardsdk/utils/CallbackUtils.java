/*
 * Forwards a success result, or an error made of module, code and message, to a whiteboard
 * callback, and does nothing when the callback is null.
 */
package com.tencent.boardsdk.utils;

import com.tencent.boardsdk.board.IWbCallBack;

/**
 * 回调通知（回调为 null 时忽略）
 */
public class CallbackUtils {

    @SuppressWarnings("unchecked")
    public static void notifySuccess(IWbCallBack callBack, Object data) {
        if (callBack != null) {
            callBack.onSuccess(data);
        }
    }

    public static void notifyError(IWbCallBack callBack, String module, int errCode, String errMsg) {
        if (callBack != null) {
            callBack.onError(module, errCode, errMsg);
        }
    }
}
