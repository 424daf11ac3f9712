package com.avoscloud.leanchatlib.utils;

import android.util.Log;

/**
 * 聊天库的日志工具。
 */
public class LogUtils {
    private static final String TAG = "leanchatlib";

    public static void logException(Throwable tr) {
        Log.e(TAG, "exception", tr);
    }
}
