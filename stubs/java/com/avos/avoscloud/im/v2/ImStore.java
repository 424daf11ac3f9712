// Part of the in-process LeanCloud IM stand-in: the service's state (conversations with members,
// name, attributes and messages; the open clients) held in this process, and the delivery of
// callbacks on the main thread as the service's SDK does.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ImStore {
    /** One conversation as the service stores it. */
    static final class Conv {
        String id;
        String creator;
        String name;
        boolean unique;
        final List<String> members = new ArrayList<>();
        final Map<String, Object> attributes = new HashMap<>();
        final List<AVIMMessage> messages = new ArrayList<>();
        long createdAt;
        long updatedAt;
    }

    static final Object LOCK = new Object();
    static final Map<String, Conv> CONVS = new LinkedHashMap<>();
    static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    private static long seq;

    static String nextId(String prefix) {
        synchronized (LOCK) {
            seq++;
            return prefix + Long.toHexString(System.currentTimeMillis()) + seq;
        }
    }

    /** Monotonic time, so that order by time is the order of events. */
    static long now() {
        synchronized (LOCK) {
            seq++;
            return System.currentTimeMillis() * 1000 + seq % 1000;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private ImStore() {
    }
}
