/*
 * Process-wide entry point that keeps the application context, hands the app ID and account type
 * to TICManager, and picks release or test server addresses. initSDK must run before code that
 * reads getContext, such as the COS transfers, or that context is null.
 */
package com.tencent.ticsdk;

import android.content.Context;

import com.tencent.boardsdk.WhiteboardSDK;

public class TICSDK {
    public static final String TAG = "TICSDK";
    private static final String VERSION = "1.2.1";

    private static TICSDK instance;
    private static final byte[] SYNC = new byte[1];

    public static final String TICSDK_SERVER_RELEASE = "https://yun.tim.qq.com/v4/ilvb_edu/ticsdk_server";
    public static final String TICSDK_SERVER_TEST    = "https://yun.tim.qq.com/v4/ilvb_test/ticsdk_server";
    public static final String RECORD_SERVER_RELEASE = "https://yun.tim.qq.com/v4/ilvb_edu/record";
    public static final String RECORD_SERVER_TEST    = "https://yun.tim.qq.com/v4/ilvb_test/record";

    public static String TICSDK_SERVER = TICSDK_SERVER_RELEASE;
    public static String RECORD_SERVER = RECORD_SERVER_RELEASE;

    private Context context;

    /**
     * Creates the single instance on first use, checking again under the SYNC lock so two threads
     * racing on the first call build only one object.
     */
    public static TICSDK getInstance() {
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new TICSDK();
                }
            }
        }
        return instance;
    }

    public void initSDK(Context context, int sdkAppId, int accType) {
        // Keeps the application context rather than the one passed in, so a caller's Activity is
        // not held for the life of the process.
        this.context = context.getApplicationContext();
        TICManager.getInstance().init(this.context, sdkAppId, accType);
    }

    public String getVersion() {
        return VERSION;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 启用测试环境
     *
     * @param enabled true: 启用 false: 禁用
     */
    @Deprecated
    public void enableTestEnv(boolean enabled) {
        // Both shared static addresses and the whiteboard SDK are switched together, so all three
        // use the same environment.
        TICSDK_SERVER = enabled ? TICSDK_SERVER_TEST : TICSDK_SERVER_RELEASE;
        RECORD_SERVER = enabled ? RECORD_SERVER_TEST : RECORD_SERVER_RELEASE;
        WhiteboardSDK.getInstance().enableTestEnv(enabled);
    }
}
