/*
 * Hands out process-wide, increasing sequence numbers from an atomic counter that starts at the
 * current time in milliseconds.
 */
package com.tencent.boardsdk.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 白板通用工具
 */
public class Utils {
    private static final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    /**
     * 进程内递增、不重复的序号
     */
    public static long generateSequence() {
        return sequence.incrementAndGet();
    }
}
