/*
 * Static logging front end: each method compares the configured level's ordinal with its own and,
 * when allowed, writes to LogUtil and to LogFileWriter. reportException skips the level check and
 * writes to the file only.
 */
package com.tencent.boardsdk.log;

import com.tencent.boardsdk.utils.LogUtil;

public class Logger2 {
    private static boolean enabled = true;
    private static boolean fileLogEnabled = true;

    /**
     * Log等级划分
     * Off：不打印日志
     * Error：只打印错误日志
     * 等级越靠后，打印的日志越多
     */
    public enum LogLevel {
        /**
         * Ordinals run from 0 (OFF) to 4 (DEBUG). A message passes when the current level's
         * ordinal is at least its own, so WARN lets error and warn through and drops info and
         * debug.
         */
        OFF, ERROR, WARN, INFO, DEBUG
    }

    private static LogLevel level = LogLevel.DEBUG;

    public static void setLevel(LogLevel level) {
        Logger2.level = level;
        // The change is itself logged at warn, so it is recorded only when the new level is WARN
        // or more verbose.
        warn("Log", "change log level: " + level);
    }

    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }

    public static void setFileLogEnabled(boolean enabled) {
        Logger2.fileLogEnabled = enabled;
    }

    /**
     * Names come out in ordinal order: OFF, ERROR, WARN, INFO, DEBUG.
     */
    public static String[] getLevelNames() {
        LogLevel[] ls = LogLevel.values();
        String[] names = new String[ls.length];
        for (int i = 0; i < ls.length; i++) {
            names[i] = ls[i].toString();
        }
        return names;
    }

    public static LogLevel getLevel() {
        return level;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }


    /**
     * error log
     */
    public static void error(String tag, String msg, Throwable tr) {
        if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
            LogUtil.e(tag, msg, tr);
            LogFileWriter.writeLog(tag + ": " + msg, tr);
        }
    }

    /**
     * Warn log
     */
    public static void warn(String tag, String msg) {
        if (level.ordinal() >= LogLevel.WARN.ordinal()) {
            LogUtil.w(tag, msg);
            LogFileWriter.writeLog(tag + ": " + msg, null);
        }
    }

    /**
     * Info log
     */
    public static void info(String tag, String msg) {
        if (level.ordinal() >= LogLevel.INFO.ordinal()) {
            LogUtil.i(tag, msg);
            LogFileWriter.writeLog(tag + ": " + msg, null);
        }
    }

    /**
     * Debug log
     */
    public static void debug(String tag, String msg) {
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            LogUtil.d(tag, msg);
            LogFileWriter.writeLog(tag + ": " + msg, null);
        }
    }

    /**
     * Verbose log
     */
    public static void verbose(String tag, String msg) {
        // Verbose shares the DEBUG threshold, as the enum has no separate verbose level.
        if (level.ordinal() >= LogLevel.DEBUG.ordinal()) {
            LogUtil.v(tag, msg);
            LogFileWriter.writeLog(tag + ": " + msg, null);
        }
    }

    /**
     * Same filter as error but without a throwable, so the file line keeps its time prefix.
     */
    public static void logError(String tag, String msg) {
        if (level.ordinal() >= LogLevel.ERROR.ordinal()) {
            LogUtil.e(tag, msg);
            LogFileWriter.writeLog(tag + ": " + msg, null);
        }
    }

    /**
     * 日志里记录异常信息
     */
    public static void reportException(String tag, String log, Exception e) {
        // Runs at every level, including OFF.
        LogFileWriter.writeLog(tag + ": " + log, e);
    }
}
