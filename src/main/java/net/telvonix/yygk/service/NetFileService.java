/*
 * Runs queued file downloads and uploads in the background, one scheduler thread per direction,
 * started by an "UP" or "DOWN" string extra under the key "UPORDOWN". Each scheduler pass rereads
 * unfinished records from FileUpDownDao, keeps only those in the waiting state, and hands at most
 * three at a time to its own fixed pool of three threads. Running tasks are counted through
 * application.DOWNVECTOR and application.UPVECTOR, which the tasks share with the App object. A
 * scheduler ends once nothing is running and nothing waits, and onDestroy stops both schedulers
 * and shuts down both pools.
 */
package net.telvonix.yygk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import net.telvonix.yygk.base.App;
import net.telvonix.yygk.constant.FileUpDownState;
import net.telvonix.yygk.entity.NetFileEntity;
import net.telvonix.yygk.netfilemanager.FileUpDownDao;
import net.telvonix.yygk.netfilemanager.filedownload.DownRunnable;
import net.telvonix.yygk.netfilemanager.filedownload.UpRunnable;

public class NetFileService extends Service {
    private App application;
    private FileUpDownDao fileUpDownDao;
    /**
     * 线程池
     */
    private static ExecutorService THREAD_POOL_EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Volatile because the main thread writes these flags in onStartCommand and onDestroy while
     * the scheduler threads read them. They start true, so no loop runs before a start command
     * clears them.
     */
    private volatile boolean downloadQuit = true;
    private volatile boolean uploadQuit = true;
    private List<NetFileEntity> downloadWaitingList = null;
    private List<NetFileEntity> uploadWaitingList = null;
    private ExecutorService downExecutor = Executors.newFixedThreadPool(3);
    private ExecutorService upExecutor = Executors.newFixedThreadPool(3);
    /**
     * Snapshot of the running task count for this pass, taken from the vector size. The limit of 3
     * used below matches the pool size.
     */
    public int downloadControl = 0;
    public int uploadControl = 0;
    private Handler handler = new Handler();
    private Thread downloadThread = null;
    private Thread uploadThread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        fileUpDownDao = new FileUpDownDao(getApplicationContext());
        application = (App) getApplication();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String upordown = "";
        if (intent != null) {
            upordown = intent.getStringExtra("UPORDOWN");
        }
        if ("UP".equals(upordown)) {
            application.UPLOADING = true;
            // A new scheduler starts only when none is alive, so repeated start commands never run
            // two loops for one direction. The UPLOADING flag is set either way.
            if (uploadThread == null || !uploadThread.isAlive()) {
                uploadQuit = false;
                uploadThread = null;
                uploadThread = new Thread(uploadRunnable);
                uploadThread.start();
            }
        } else if ("DOWN".equals(upordown)) {
            application.DOWNLOADING = true;
            if (downloadThread == null || !downloadThread.isAlive()) {
                downloadQuit = false;
                downloadThread = null;
                downloadThread = new Thread(downloadRunnable);
                downloadThread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loops see these flags at their next check and exit. After shutdown the pools still
        // finish queued tasks, but any further execute call throws RejectedExecutionException,
        // which the loops handle.
        downloadQuit = true;
        uploadQuit = true;
        application.DOWNLOADING = false;
        application.UPLOADING = false;
        downExecutor.shutdown();
        upExecutor.shutdown();
    }

    private Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            while (!downloadQuit) {
                downloadControl = application.DOWNVECTOR.size();
                // With all three slots busy, the thread waits 2 seconds and rechecks. If the sleep
                // is interrupted, the pass carries on normally.
                if (downloadControl == 3) {
                    try {
                        Thread.sleep(2000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //当所有线程都执行完后，任务还没读取玩
                // 读取下载表中的队列
                final List<NetFileEntity> downloadListtemp = fileUpDownDao.queryUndone(0);
                // The DAO is queried again on every pass, so the stored state decides which
                // records count as waiting.
                application.setDownloadList(downloadListtemp);
                downloadWaitingList = getWaitingList(application.getDownloadList());
                // 如果队列等待数等于0和线程工作队列，那么线程结束循环
                if (downloadControl == 0 && downloadWaitingList.size() == 0) {
                    downloadQuit = true;
                    application.DOWNLOADING = false;
                }
                if (downloadWaitingList.size() != 0) {
                    int tempsize = downloadWaitingList.size();
                    // Free slots equal 3 minus the running count. For example, with 1 running and
                    // 5 waiting, the loop starts 2. Each record is set to state 2 and saved before
                    // it is submitted, so the next query no longer treats it as waiting.
                    for (int i = 0; i < tempsize && i < ((3 - downloadControl)); i++) {
                        final NetFileEntity netFileEntitytemp = downloadWaitingList.get(i);
                        DownRunnable downRunnable = new DownRunnable(getApplicationContext(), netFileEntitytemp);
                        application.DOWNVECTOR.add(downRunnable);
                        netFileEntitytemp.state = 2;
                        fileUpDownDao.updateState(netFileEntitytemp);
                        try {
                            downExecutor.execute(downRunnable);
                        } catch (RejectedExecutionException e) {
                            application.DOWNVECTOR.remove(downRunnable);
                            netFileEntitytemp.state = FileUpDownState.STATE_WATTING;
                            fileUpDownDao.updateState(netFileEntitytemp);
                            break;
                        }
                    }
                }
            }
            // The flag is cleared on every exit, including the one caused by onDestroy.
            application.DOWNLOADING = false;
        }
    };

    /**
     * 上传
     */
    private Runnable uploadRunnable = new Runnable() {

        @Override
        public void run() {
            // Works like the download loop, but uses records queried with 1 and the UPVECTOR
            // count.
            while (!uploadQuit) {
                uploadControl = application.UPVECTOR.size();
                if (uploadControl == 3) {
                    try {
                        Thread.sleep(2000);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                application.setUploadList(fileUpDownDao.queryUndone(1));
                uploadWaitingList = getWaitingList(application.getUploadList());
                // 如果队列等待数等于0和线程工作队列，那么线程结束循环
                if (uploadControl == 0 && uploadWaitingList.size() == 0) {
                    uploadQuit = true;
                    application.UPLOADING = false;
                }
                if (uploadWaitingList.size() != 0) {
                    int tempsize = uploadWaitingList.size();
                    for (int i = 0; i < tempsize && i < (3 - uploadControl); i++) {
                        final NetFileEntity netFileEntitytemp = uploadWaitingList.get(i);
                        UpRunnable upRunnable = new UpRunnable(getApplicationContext(), uploadWaitingList.get(i));
                        application.UPVECTOR.add(upRunnable);
                        netFileEntitytemp.state = 2;
                        fileUpDownDao.updateState(netFileEntitytemp);
                        try {
                            upExecutor.execute(upRunnable);
                        } catch (RejectedExecutionException e) {
                            application.UPVECTOR.remove(upRunnable);
                            netFileEntitytemp.state = FileUpDownState.STATE_WATTING;
                            fileUpDownDao.updateState(netFileEntitytemp);
                            break;
                        }
                    }
                }
            }
            application.UPLOADING = false;
        }
    };

    /**
     * Returns a new list of the entries whose state equals STATE_WATTING, in their original order.
     * The argument is not modified, and an empty input gives an empty list.
     */
    public List<NetFileEntity> getWaitingList(List<NetFileEntity> argList) {
        List<NetFileEntity> resultList = new ArrayList<>();
        for (NetFileEntity netFileEntity : argList) {
            if (netFileEntity.state == FileUpDownState.STATE_WATTING) {
                resultList.add(netFileEntity);
            }
        }
        return resultList;
    }

    /**
     * 线程工作队列
     */
    private static class SerialExecutor implements Executor {
        /**
         * Pending tasks, each wrapped so that finishing one starts the next in submission order.
         * mActive is the task currently handed to the shared static pool, or null when idle.
         */
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        /**
         * The wrapper calls scheduleNext in a finally block, so the chain keeps going even if a
         * task throws.
         */
        public synchronized void execute(final Runnable r) {
            mTasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // The chain is started only when nothing is active; otherwise the new task waits for
            // the running one to finish.
            if (mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Synchronized with execute so that polling the queue and setting mActive happen as
            // one step. When the queue is empty, mActive becomes null and the next execute
            // restarts the chain.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    }
}
