/*
 * Static file logger. writeLog stamps a line with a second-resolution time prefix and puts it on a
 * bounded in-memory deque, and a background thread takes lines off it and appends them to a
 * per-day file under external storage. init stores the context and runs retryInitTask, which on a
 * fresh thread resolves the package name, deletes logs 7 to 36 days old, opens the current file
 * and starts the writer thread. When that fails, it reschedules itself on the main looper with
 * growing delays. The fields are static and shared by callers, the init thread and the writer
 * thread.
 */
package com.tencent.boardsdk.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class LogFileWriter {
    /**
     * Stays null until init; retryInitTask does nothing while it is null.
     */
    private static volatile Context appContext = null;
    private static String packageName = "";
    /**
     * Time in ms from which timePrefix is stale, kept on a whole-second boundary.
     */
    private static long nextTimestampTime;
    /**
     * Capacity 15000: once the deque is full, add and addFirst throw, so enqueueLog and
     * insertLogAtHead return false and the line is lost.
     */
    static LinkedBlockingDeque<String> logQueue = new LinkedBlockingDeque<>(15000);
    /**
     * One day after the second at which the current file was opened, not midnight: a file opened
     * at 10:15:30.500 rolls after 10:15:30.000 the next day.
     */
    private static long nextRollTime;
    private static FileWriter fileWriter;
    /**
     * Minutes between init retries, used in order and then restarted from the first.
     */
    private static final int retryIntervals[] = {1, 2, 4, 8, 16, 29};
    private static AtomicInteger retryCount = new AtomicInteger(0);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    private static String timePrefix = "";
    private static String logDir = "";
    static String logFilePath = "";
    /**
     * Taken with tryLock by the writer; a line that cannot get the lock goes back to the queue
     * head.
     */
    static final ReentrantLock writeLock = new ReentrantLock();
    protected static Object timeLock = new Object();
    /**
     * Zero means no write has yet found the writer missing; otherwise it is the time from which
     * the next reopen attempt waits 60 seconds.
     */
    static long lastRetryAttempt = 0;
    private static boolean running = true;
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static String buildLogFileName(String date) {
        return "boardsdk_" + date + ".log";
    }

    public static void pause() {
        running = false;
        // The queued line also wakes a writer blocked in take, which writes it, then sees running
        // false and leaves its loop.
        writeLog("pauseLogThread->enter", null);
    }

    /**
     * Builds <external storage>/tencent/boardsdk/<package name with dots as slashes>/ and points
     * logFilePath at the file for curTimestamp's date. A note is written through the previous
     * writer, which still targets the old file. That writer is then closed and a new append-mode
     * FileWriter opens the file. An IOException from that constructor reaches the caller.
     */
    static synchronized void openLogFile(long curTimestamp) throws IOException {
        logDir = Environment.getExternalStorageDirectory().getPath()
                + "/tencent/boardsdk/" + packageName.replace(".", "/") + "/";
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        // formatLogDate also refreshes timePrefix and resets nextTimestampTime and nextRollTime
        // from curTimestamp.
        String date = formatLogDate(curTimestamp);
        logFilePath = logDir + buildLogFileName(date);
        try {
            f = new File(logFilePath);
            if (!f.exists()) {
                boolean ret = f.createNewFile();
                if (fileWriter != null) {
                    fileWriter.write(timePrefix + "||D|" + Build.MODEL + " " + Build.VERSION.RELEASE + " create newLogFile " + f.getName() + " " + ret + "\n");
                    fileWriter.flush();
                }
            } else if (fileWriter != null) {
                fileWriter.write(timePrefix + "||E|" + Build.MODEL + " " + Build.VERSION.RELEASE + "|newLogFile " + f.getName() + " is existed.\n");
                fileWriter.flush();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fileWriter = new FileWriter(f, true);
    }

    /**
     * Runs the init task directly; the file work happens on the thread it starts.
     */
    public static void init(Context context) {
        appContext = context;
        retryInitTask.run();
    }

    public static void writeLog(String log, Throwable throwable) {
        long now = System.currentTimeMillis();
        // The prefix is reformatted at most about once per second, not for every line.
        if (now >= nextTimestampTime) {
            updateTimePrefix(now);
        }
        String line = "[" + timePrefix + "]" + log + "\n";
        // With a throwable, the line is the message followed by the stack trace, without the
        // bracketed time prefix.
        if (throwable != null) {
            line = log + "\n" + Log.getStackTraceString(throwable) + "\n";
        }
        enqueueLog(line);
    }
    private static void setNextRollTime(Calendar calendar) {
        calendar.add(Calendar.DATE, 1);
        nextRollTime = calendar.getTimeInMillis();
    }

    public static void resume() {
        running = true;
        // Posting with no delay runs the init task from the main looper, which reopens the file
        // and restarts the writer thread if it has ended.
        handler.postDelayed(retryInitTask, 0);
    }

    /**
     * Checks one file per day, from 7 days before curTimestamp back to 36 days before, 30 files in
     * all. It overwrites logDir, logFilePath and, through formatLogDate, the time and roll fields,
     * so openLogFile runs after it.
     */
    static void deleteOldLogs(long curTimestamp) {
        logDir = Environment.getExternalStorageDirectory().getPath() + "/tencent/boardsdk/" + packageName.replace(".", "/") + "/";
        // 删除 7 天前到 37 天前的日志文件
        for (long i = curTimestamp - (7L * 86400000L), start = curTimestamp - (37L * 86400000L); i > start; i -= 86400000L) {
            String date = formatLogDate(i);
            logFilePath = logDir + buildLogFileName(date);
            try {
                File f = new File(logFilePath);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void setNextTimestampTime(Calendar calendar) {
        calendar.set(Calendar.MILLISECOND, 0);
        nextTimestampTime = calendar.getTimeInMillis() + 1000;
    }

    private static String formatLogDate(long curTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(curTimestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        timePrefix = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(curTimestamp);
        String date = format.format(calendar.getTime());
        setNextTimestampTime(calendar);
        setNextRollTime(calendar);
        return date;
    }

    /**
     * Advances the deadline only one second per call, so after an idle gap of several seconds the
     * following calls each reformat until the deadline passes the current time.
     */
    private synchronized static void updateTimePrefix(long curTimestamp) {
        if (curTimestamp > nextTimestampTime) {
            synchronized (timeLock) {
                timePrefix = timeFormat.format(curTimestamp);
                nextTimestampTime += 1000;
            }
        }
    }

    static Thread writeThread = new Thread() {
        public void run() {
            while (running) {
                synchronized (this) {
                    try {
                        String line = logQueue.take();
                        if (line != null) {
                            writeLogToFile(line);
                        }
                    } catch (Exception exp) {
                        System.out.println("write log file error: " + exp.toString());
                    } catch (AssertionError e) {
                        System.out.println("--------------");
                    }
                }
            }
        }
    };

    /**
     * Keeps the first thread object as a Runnable, so a new Thread can run the same loop after
     * that one has terminated.
     */
    private static final Runnable writeTask = writeThread;

    /**
     * 将数据写到日志文件。
     * 1、如果日志文件不可写，则每隔一分钟尝试重新打开日志文件。
     * 2、如果当前时间超过日志文件滚动时间，则重新生成新文件。
     * 写日志时加锁，拿不到锁则把日志放回队列头部。
     */
    private static void writeLogToFile(String line) {
        try {
            String sdCardStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                System.out.println("writeLogToFile not ready");
            } else {
                // Without an open writer the line is dropped. The first such line only records the
                // time, and later ones retry openLogFile at most once per 60 seconds.
                if (fileWriter == null) {
                    System.out.println("can not write SxbLog.");
                    long now = System.currentTimeMillis();

                    if (lastRetryAttempt == 0) {
                        lastRetryAttempt = now;
                    } else if (now - lastRetryAttempt > 60000) {
                        try {
                            openLogFile(System.currentTimeMillis());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        lastRetryAttempt = now;
                    }
                } else {
                    long now = System.currentTimeMillis();
                    if (now > nextRollTime) {
                        openLogFile(now);
                    }
                    if (writeLock.tryLock()) {
                        try {
                            fileWriter.write(line);
                            fileWriter.flush();
                        } finally {
                            writeLock.unlock();
                        }
                    } else {
                        // If another holder has writeLock, the line goes back to the front, so it
                        // is still written before newer lines.
                        boolean ret = insertLogAtHead(line);
                        if (!ret) {
                            System.out.println("insertLogToCacheHead failed!");
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // A disk-full IOException is only printed; any other failure tries to reopen the log
            // file.
            if (e instanceof IOException && e.getMessage().contains("ENOSPC")) {
                e.printStackTrace();
            } else {
                try {
                    openLogFile(System.currentTimeMillis());
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private static boolean enqueueLog(String line) {
        boolean ret = true;
        try {
            logQueue.add(line);

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    private static boolean insertLogAtHead(String line) {
        boolean ret = true;
        try {
            logQueue.addFirst(line);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static Runnable retryInitTask = new Runnable() {
        @Override
        public void run() {
            if (appContext != null) {
                new Thread("LVBLogInitThread") {
                    @Override
                    public void run() {
                        try {
                            packageName = appContext.getPackageName();
                        } catch (Exception e) {
                            packageName = "unknown";
                        }
                        try {
                            deleteOldLogs(System.currentTimeMillis());
                            openLogFile(System.currentTimeMillis());
                            if (!writeThread.isAlive()) {
                                // A terminated Thread cannot be started again, so a new one
                                // wrapping writeTask is created; a never-started one is started as
                                // is.
                                if (writeThread.getState() == Thread.State.TERMINATED) {
                                    writeThread = new Thread(writeTask);
                                }
                                writeThread.setName("logWriteThread");
                                writeThread.start();
                            }
                            handler.removeCallbacks(retryInitTask);
                        } catch (Exception e) {
                            int retryCountVal = retryCount.get();
                            System.out.println("LogHelper init post retry " + retryCountVal + " times, interval " + retryIntervals[retryCountVal]);
                            handler.removeCallbacks(retryInitTask);
                            // Example: after repeated failures the delays are 1, 2, 4, 8, 16 and
                            // 29 minutes, then the index returns to 0 and the next delay is 1
                            // minute. Removing first keeps at most one retry posted.
                            handler.postDelayed(retryInitTask, retryIntervals[retryCountVal] * 60 * 1000);
                            if (retryCountVal + 1 >= retryIntervals.length) {
                                retryCount.set(0);
                            } else {
                                retryCount.set(retryCountVal + 1);
                            }
                        }
                    }
                }.start();
            }
        }
    };
}
