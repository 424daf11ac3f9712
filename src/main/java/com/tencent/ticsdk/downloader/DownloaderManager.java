/*
 * Runs a dedicated worker thread with an Android Looper and a Handler, and blocks the constructing
 * thread until that Handler exists. startLock is the handshake between them: the worker sets it
 * and calls notifyAll under its monitor, and the constructor waits on it only if it is still
 * unset. This means it does not matter which thread reaches the lock first. After the handshake
 * the constructor builds an OkHttpClient with fixed timeouts. quit stops the Looper through the
 * worker's own queue, and postRequest adds URLs to a thread-safe deque.
 */
package com.tencent.ticsdk.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class DownloaderManager implements Runnable
{
    private final static String TAG = "DownloaderManager";

    BlockingDeque<String> downloadRequest = new LinkedBlockingDeque<>();
    DownloaderHandler downloaderHandler;
    AtomicBoolean startLock = new AtomicBoolean(false);
    Thread workderThread;
    OkHttpClient okHttpClient;

    public DownloaderManager()
    {
        workderThread = new Thread(this, DownloaderManager.class.getSimpleName());
        workderThread.start();

        // wait until the worker thread has created its handler
        synchronized (startLock) {
            // Checking the flag before waiting matters when the worker has already set it and
            // notified. Without the check, the constructor would wait for a notify that never
            // comes.
            if (!startLock.get()) {
                try {
                    startLock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, "DownloaderManager: " + DownloaderManager.class.getSimpleName() + " exception::" +e.getMessage());
                }
            }
        }

        okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(30,  TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void run()
    {

        try {
            // prepare must run before the Handler is created, because a no-argument Handler binds
            // to the current thread's Looper.
            Looper.prepare();

            downloaderHandler = new DownloaderHandler(this);
            synchronized (startLock){
                startLock.set(true);
                startLock.notifyAll();
            }
            // loop blocks this thread and handles queued messages until quit stops the Looper.
            Looper.loop();
        } catch (Throwable t) {
            t.fillInStackTrace();
            Log.e(TAG, DownloaderManager.class.getSimpleName() + " exception happened.: ", t);
        }
    }

    /**
     * quit relies on downloaderHandler being set, which the constructor's handshake ensures in
     * normal startup.
     */
    public void quit() {
        downloaderHandler.post(new Runnable() {
            @Override
            public void run() {
                // The posted task runs on the worker thread, so myLooper returns the worker's
                // Looper, not the caller's.
                Looper myLooper = Looper.myLooper();
                if (null != myLooper) {
                    myLooper.quit();
                }
            }
        });
    }

    public void postRequest(String url) {
        downloadRequest.offer(url);
    }

    private static class DownloaderHandler extends Handler
    {
        /**
         * The weak reference keeps a queued message or the Looper from holding the manager alive
         * through the handler.
         */
        private WeakReference<DownloaderManager> downloaderManager;

        public DownloaderHandler(DownloaderManager downloaderManager) {
            this.downloaderManager = new WeakReference<>(downloaderManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
