// Stand-in for the Tencent iLive SDK helper functions (live video service): null-safe callback
// notification (the Main variants post to the main thread) and the orientation check.
package com.tencent.ilivesdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public class ILiveFunc {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("unchecked")
    public static void notifySuccess(ILiveCallBack callBack, Object data) {
        if (callBack != null) {
            callBack.onSuccess(data);
        }
    }

    public static void notifyError(ILiveCallBack callBack, String module, int errCode, String errMsg) {
        if (callBack != null) {
            callBack.onError(module, errCode, errMsg);
        }
    }

    public static void notifyProgress(ILiveProgressCallBack callBack, int progress) {
        if (callBack != null) {
            callBack.onProgress(progress);
        }
    }

    public static void notifyMainSuccess(final ILiveCallBack callBack, final Object data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                notifySuccess(callBack, data);
            }
        });
    }

    public static void notifyMainError(final ILiveCallBack callBack, final String module, final int errCode, final String errMsg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                notifyError(callBack, module, errCode, errMsg);
            }
        });
    }

    public static void notifyMainProgress(final ILiveProgressCallBack callBack, final int progress) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                notifyProgress(callBack, progress);
            }
        });
    }
}
