package com.tencent.boardsdk.board;

/**
 * 白板异步操作回调
 */
public interface IWbCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
