/*
 * Adapts the SDK's two-method callback into a single done(success, msg). Success passes
 * data.toString(), and an error is logged and formatted into one string, such as "error module: m
 * ,errCode: 7 ,errMsg: x".
 */
package net.telvonix.lkticsdk.observer;

import android.util.Log;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * ILiveCallBack 回调封装
 */
public abstract class LKTicSdkCallback implements ILiveCallBack {

    private static final String TAG = "LKTicSdkCallback";
    String error = "error module: %1$s ,errCode: %2$s ,errMsg: %3$s";


    @Override
    public void onSuccess(Object data) {
        done(true, data.toString());
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.e(TAG, String.format(error, module, errCode, errMsg));
        done(false, String.format(error, module, errCode, errMsg));
    }


    public abstract void done(boolean success, String msg);


}
