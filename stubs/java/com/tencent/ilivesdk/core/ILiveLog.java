// Stand-in for the Tencent iLive SDK log (live video service): writes to the Android log.
package com.tencent.ilivesdk.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class ILiveLog {
    private static boolean logPrint = true;

    public static void setLogPrint(boolean print) {
        logPrint = print;
    }

    public static void ki(String tag, String msg, LogExts exts) {
        if (logPrint) {
            Log.i(tag, msg + " " + exts);
        }
    }

    public static void kw(String tag, String msg, LogExts exts) {
        if (logPrint) {
            Log.w(tag, msg + " " + exts);
        }
    }

    public static class LogExts {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public LogExts put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
