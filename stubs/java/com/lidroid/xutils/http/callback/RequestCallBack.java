// Stands in for xUtils 2.x (com.lidroid.xutils), which no registry serves: written from the app's
// callers. Every method is called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /** total is the length in bytes (known lengths only), current the bytes read so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is the body of the error answer, or the error's message when there is none. */
    public abstract void onFailure(HttpException error, String msg);
}
