/*
 * Reads the whole response body as a string, logs it, and passes it to the subclass's onSuccess;
 * any failure, including one thrown by onSuccess, is rethrown as a RuntimeException.
 */
package net.telvonix.http.subscriber;

import android.util.Log;

import okhttp3.ResponseBody;

/**
 * @Package: net.telvonix.http
 * @ClassName: StringCallback
 * @Description: 响应体回调
 */
public abstract class StringCallback extends SimpleSubscriber<ResponseBody> {
    private static final String TAG = "StringCallback";

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // ResponseBody.string() reads the body to the end, so the body cannot be read a second
            // time after this.
            String string = responseBody.string();
            Log.i(TAG, "OKHttp response onNext: " + string);
            onSuccess(string);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public abstract void onSuccess(String string);
}
