// Stand-in for the Tencent iLive SDK progress callback (live video service).
package com.tencent.ilivesdk;

public interface ILiveProgressCallBack<T> extends ILiveCallBack<T> {
    void onProgress(int progress);
}
