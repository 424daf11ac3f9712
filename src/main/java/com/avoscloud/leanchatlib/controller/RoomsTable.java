package com.avoscloud.leanchatlib.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.telvonix.yygk.base.App;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个聊天用户自己的会话表：会话的业务类型(bstype)、未读数，以及事件会话最近一次通知服务器的时间。
 */
public class RoomsTable {
    private static final String ROOMS = "rooms";
    private static final String EVENT_DATES = "event_dates";
    private static final String EVENT_TYPE = "event";
    private static final Map<String, RoomsTable> TABLES = new HashMap<>();

    private final Context context;
    private final SQLiteOpenHelper dbHelper;

    private RoomsTable(String userId) {
        context = App.ctx;
        dbHelper = new SQLiteOpenHelper(context, "rooms_" + userId + ".db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table " + ROOMS + " (convid text primary key, type text, unread integer default 0)");
                db.execSQL("create table " + EVENT_DATES + " (convid text primary key, eventdate text)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized RoomsTable getInstanceByUserId(String userId) {
        RoomsTable table = TABLES.get(userId);
        // 表属于应用的 context，应用重新创建后重新打开
        if (table == null || table.context != App.ctx) {
            if (table != null) {
                table.dbHelper.close();
            }
            table = new RoomsTable(userId);
            TABLES.put(userId, table);
        }
        return table;
    }

    /**
     * 加入会话(已有则只更新类型)
     */
    public void insertRoomWithType(String convid, String type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("convid", convid);
        values.put("type", type);
        if (db.update(ROOMS, values, "convid = ?", new String[]{convid}) == 0) {
            db.insert(ROOMS, null, values);
        }
    }

    public void increaseUnreadCount(String convid) {
        dbHelper.getWritableDatabase().execSQL("update " + ROOMS + " set unread = unread + 1 where convid = ?", new Object[]{convid});
    }

    public void clearUnread(String convid) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        dbHelper.getWritableDatabase().update(ROOMS, values, "convid = ?", new String[]{convid});
    }

    /**
     * 事件会话之外所有会话的未读数
     */
    public int getAllUnread() {
        return sum("select sum(unread) from " + ROOMS + " where type is null or type <> ?", EVENT_TYPE);
    }

    /**
     * 事件会话的未读数
     */
    public int getAllEventUnread() {
        return sum("select sum(unread) from " + ROOMS + " where type = ?", EVENT_TYPE);
    }

    /**
     * 是否记录过该会话的事件时间
     */
    public boolean isExit(String convid) {
        return getEventDate(convid) != null;
    }

    public String getEventDate(String convid) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select eventdate from " + EVENT_DATES + " where convid = ?", new String[]{convid});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void setEventDate(String convid, String date) {
        ContentValues values = new ContentValues();
        values.put("convid", convid);
        values.put("eventdate", date);
        dbHelper.getWritableDatabase().insertWithOnConflict(EVENT_DATES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private int sum(String sql, String arg) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{arg});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
