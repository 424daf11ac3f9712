/*
 * Wraps android.util.Log. Each level method first writes to logcat, then, while reporting is
 * enabled, builds a BOARDSDK_ANDROID_LOG event and reports it synchronously through ReportHandler.
 * The event carries "tag: msg" as action info and the level name as extra info. The enable flag is
 * static and shared by every caller.
 */
package com.tencent.boardsdk.utils;

import com.tencent.boardsdk.report.event.ReportBuilder;
import com.tencent.boardsdk.report.event.ReportHandler;
import com.tencent.boardsdk.report.event.ReportKeys;

public class LogUtil {

    private static final String VERBOSE = "verbose";
    private static final String DEBUG = "debug";
    private static final String INFO = "info";
    private static final String WARN = "warn";
    private static final String ERROR = "error";

    /**
     * Defaults to true, so reporting starts with the first log call, and each report reads
     * WhiteboardManager and WhiteboardSDK state.
     */
    private static boolean enableReport = true;

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
        // Checked after the logcat write, so logcat still gets the message when reporting is off.
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg)
                    .setExtraInfo(VERBOSE)
            );
        }
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg)
                    .setExtraInfo(DEBUG)
            );
        }
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg)
                    .setExtraInfo(INFO)
            );
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg)
                    .setExtraInfo(WARN)
            );
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg)
                    .setExtraInfo(ERROR)
            );
        }
    }

    /**
     * The throwable is appended through its toString, so the report carries only the class and
     * message, e.g. "T: m exception: java.io.IOException: x", while logcat gets the full trace.
     */
    public static void e(String tag, String msg, Throwable space) {
        android.util.Log.e(tag, msg, space);
        if (enableReport) {
            ReportHandler.getInstance().report(new ReportBuilder(ReportKeys.BOARDSDK_ANDROID_LOG)
                    .setActionInfo(tag + ": " + msg + " exception: " + space)
                    .setExtraInfo(ERROR)
            );
        }
    }

    /**
     * Takes effect for all later calls of every level method.
     */
    public static void setEnableReport(boolean enableReport) {
        LogUtil.enableReport = enableReport;
    }
}
