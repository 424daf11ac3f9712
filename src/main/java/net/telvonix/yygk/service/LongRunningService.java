/*
 * Sticky service that, on its first start, creates a timer which every minute hands one shared
 * KeepAliveRunnable to a single-thread executor. Because that executor has one thread, checks
 * never overlap. Later start commands see the timer already set and do nothing. On destroy it
 * stops the executor and the timer, then starts itself again.
 */
package net.telvonix.yygk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 不杀死app 的service
 */
public class LongRunningService extends Service {

    private static final String TAG = "LongRunningService";
    private static final long INTERVAL = 60 * 1000;//1分钟
    private KeepAliveRunnable mRunnable;
    private ExecutorService mExecutor;
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate...");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand...");
        doOnlineStatistics();
        return START_STICKY;
    }

    private void doOnlineStatistics() {
        // The timer doubles as the "already started" flag, so repeated onStartCommand calls don't
        // add more timers.
        if (mTimer != null) {
            Log.i(TAG, "task already run...");
            return;
        }
        mExecutor = Executors.newSingleThreadExecutor();
        mRunnable = new KeepAliveRunnable(this);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only hands off the work. The single-thread executor queues the
                // runs, so a slow check delays the next one rather than running beside it.
                mExecutor.execute(mRunnable);
            }
        };
        // The first run happens at once (delay 0), then it repeats every 60,000 ms.
        mTimer.schedule(mTimerTask, 0, INTERVAL);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy...");
        if (mExecutor != null) {
            // shutdown lets a run already queued finish but accepts no new ones. The timer is
            // cancelled so no more runs get queued.
            mExecutor.shutdown();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
        super.onDestroy();
        // 如果Service被杀死，则重新启动service
        Intent intent = new Intent(this, LongRunningService.class);
        // The new start creates a fresh instance whose onStartCommand builds a new timer and
        // executor.
        startService(intent);
    }
}
