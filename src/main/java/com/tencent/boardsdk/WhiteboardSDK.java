/*
 * Holds whiteboard SDK state for the whole process in a lazily created singleton that keeps the
 * application context and app id. A static server address is switched by enableTestEnv. init must
 * run before getContext or getAppId return anything useful. It starts file logging, the whiteboard
 * manager and TXDRApi, then sends an "initsdk" report and logs the app id.
 */
package com.tencent.boardsdk;

import android.content.Context;

import com.tencent.boardsdk.log.LogFileWriter;
import com.tencent.boardsdk.log.Logger2;
import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.boardsdk.report.event.ReportBuilder;
import com.tencent.boardsdk.report.event.ReportHandler;
import com.tencent.qcloud.dr.TXDRApi;

public class WhiteboardSDK {

    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully built
     * object.
     */
    private static volatile WhiteboardSDK instance;

    public static final String TAG = "BoardSDK";
    private static final byte[] SYNC = new byte[1];
    public static final String VERSION = "1.2.8";

    public static final String WB_SERVER_TEST = "https://test.tim.qq.com/v4/ilvb_test/whiteboard";
    public static final String WB_SERVER_RELEASE = "https://yun.tim.qq.com/v4/ilvb_edu/whiteboard";

    /**
     * Static and mutable, so enableTestEnv changes it for every user of the class. It starts at
     * release.
     */
    public static String WB_SERVER = WB_SERVER_RELEASE;
    int appId;
    private Context context;

    private WhiteboardSDK() {
    }

    public static WhiteboardSDK getInstance() {
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    instance = new WhiteboardSDK();
                }
            }
        }
        return instance;
    }

    public void enableTestEnv(boolean test) {
        WB_SERVER = test ? WB_SERVER_TEST : WB_SERVER_RELEASE;
    }

    public int getAppId() {
        return appId;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context appContext, int appId) {
        // Stores the application context, so the singleton does not keep an Activity alive.
        context = appContext.getApplicationContext();
        this.appId = appId;
        LogFileWriter.init(appContext);
        // Re-applies the manager's own current config.
        WhiteboardManager.getInstance().init(appContext, WhiteboardManager.getInstance().getConfig());
        TXDRApi.init(context, appId);
        // 初始化上报
        ReportHandler.getInstance().report(new ReportBuilder("initsdk", 0, "BoardSDK version: " + VERSION, ""));
        Logger2.info(TAG, "init: appId = " + appId + " VERSION = " + VERSION);
    }
}
