// Stand-in for the Tencent Cloud data-report service (TXDRApi): no report server here, so each
// report is written to the Android log only.
package com.tencent.qcloud.dr;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TXDRApi {
    private static final String TAG = "TXDRApi";

    public static void init(Context context, int appId) {
        Log.i(TAG, "init appId=" + appId);
    }

    public static void reportLog(String module, String version, String user, String ext, Map<String, String> data) {
        Log.i(TAG, module + " " + version + " " + user + " " + data);
    }
}
