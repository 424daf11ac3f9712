/*
 * Process-wide singleton that hands a builder's map to TXDRApi.reportLog, together with the
 * configured identifier. Constructing it starts a named background HandlerThread, and release
 * clears that thread's pending messages and stops its looper.
 */
package com.tencent.boardsdk.report.event;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.boardsdk.board.WhiteboardManager;
import com.tencent.qcloud.dr.TXDRApi;

public class ReportHandler {
    private static final String TAG = "WhiteboardReportHandler";
    private static volatile ReportHandler instance;
    private static final byte[] LOCK = new byte[1];

    Handler handler;
    ReportTask task;

    private ReportHandler() {
        initHandler();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock stops a second one from being created.
     */
    public static ReportHandler getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ReportHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the caller's thread, so toMap and the reporting call both happen before this method
     * returns.
     */
    public void report(ReportBuilder builder) {
        TXDRApi.reportLog("BoardSDK", "1.2.8",
                WhiteboardManager.getInstance().getConfig().getIdentifier(), "", builder.toMap());
    }

    /**
     * Public, so calling it again starts another thread and replaces both handler and task.
     */
    public void initHandler() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        task = new ReportTask();
    }

    public void release() {
        //退出子线程
        if (handler != null && handler.getLooper() != null) {
            handler.removeCallbacksAndMessages(null);
            // quitSafely exists from API 18, the first level above JELLY_BEAN_MR1. It lets
            // messages already due run first, whereas quit drops them.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
        }
    }

    private class ReportTask implements Runnable {
        ReportBuilder builder;

        /**
         * run reads builder, so this must be called before the task is run.
         */
        public void setBuilder(ReportBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void run() {
            TXDRApi.reportLog("BoardSDK", "1.2.8",
                    WhiteboardManager.getInstance().getConfig().getIdentifier(), "", builder.toMap());
        }
    }
}
