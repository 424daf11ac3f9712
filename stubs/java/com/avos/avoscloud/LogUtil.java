// Stand-in for LeanCloud's com.avos.avoscloud.LogUtil (the SDK's log front), part of the
// in-process LeanCloud stand-in: writes to android.util.Log.
package com.avos.avoscloud;

import android.util.Log;

public class LogUtil {
    public static final AvLog log = new AvLog();

    public static class AvLog {
        public void d(String text, Throwable t) {
            Log.d("AVOS", text, t);
        }
    }
}
