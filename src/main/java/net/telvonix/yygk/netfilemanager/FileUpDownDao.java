/*
 * Keeps upload and download tasks as rows of a local SQLite table and reads back the ones not yet
 * finished. The transfer runnables call updateState before and after each transfer, and
 * queryUndone selects rows by direction code and state, so a row stays queued until its state
 * becomes 1. Rows are found by localfile plus upordown rather than by id; id is assigned on insert
 * and only sets the queue order.
 */
package net.telvonix.yygk.netfilemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.NetFileEntity;

/**
 * 网络文件上传/下载队列表（netfile.db 的 updown 表），NetFileService 从这里取未完成的任务。
 * 一行一个文件，以 localfile + upordown 区分；state 见 NetFileEntity（1 为成功）。
 */
public class FileUpDownDao {

    private static final String TABLE_NAME = "updown";
    /**
     * One helper per DAO instance; each synchronized method locks only this instance, so DAOs
     * created elsewhere are not serialized against it.
     */
    private DBOpenHelper helper;

    public FileUpDownDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    /**
     * 查询未完成（state 不为 1）的任务
     *
     * @param kind 0：下载队列（upordown 为 1 下载、5 立即下）；1：上传队列（upordown 为 0 上传、4 立即传）
     */
    public synchronized List<NetFileEntity> queryUndone(int kind) {
        List<NetFileEntity> list = new ArrayList<>();
        // Any kind other than 0 selects the upload codes. For example, kind 0 binds {"1","5"}, so
        // a row with upordown 5 and state 2 is returned and a row with state 1 is not.
        String[] types = kind == 0 ? new String[]{"1", "5"} : new String[]{"0", "4"};
        SQLiteDatabase db = helper.getReadableDatabase();
        // The id column autoincrements, so ordering by id returns tasks in the order they were
        // added.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where (upordown = ? or upordown = ?) and state <> 1 order by id",
                types);
        while (cursor.moveToNext()) {
            NetFileEntity entity = new NetFileEntity();
            // Columns are read by name, so these names must match the ones created in onCreate;
            // column order does not matter.
            entity.upfileuuid = cursor.getString(cursor.getColumnIndex("upfileuuid"));
            entity.netpath = cursor.getString(cursor.getColumnIndex("netpath"));
            entity.updownpath = cursor.getString(cursor.getColumnIndex("updownpath"));
            entity.localfile = cursor.getString(cursor.getColumnIndex("localfile"));
            entity.modifytime = cursor.getString(cursor.getColumnIndex("modifytime"));
            entity.upordown = cursor.getInt(cursor.getColumnIndex("upordown"));
            entity.state = cursor.getInt(cursor.getColumnIndex("state"));
            entity.totallength = cursor.getInt(cursor.getColumnIndex("totallength"));
            entity.downlength = cursor.getInt(cursor.getColumnIndex("downlength"));
            entity.virtualuplength = cursor.getInt(cursor.getColumnIndex("virtualuplength"));
            list.add(entity);
        }
        // The cursor is closed after the loop, but the database is left open for the helper to
        // reuse.
        cursor.close();
        return list;
    }

    /**
     * 加入一个任务（state 为 4 时 NetFileService 取走）
     */
    public synchronized void add(NetFileEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("upfileuuid", entity.upfileuuid);
        values.put("netpath", entity.netpath);
        values.put("updownpath", entity.updownpath);
        values.put("localfile", entity.localfile);
        values.put("modifytime", entity.modifytime);
        values.put("upordown", entity.upordown);
        values.put("state", entity.state);
        values.put("totallength", entity.totallength);
        values.put("downlength", entity.downlength);
        values.put("virtualuplength", entity.virtualuplength);
        // Nothing here checks for duplicates: adding the same localfile and upordown twice makes
        // two rows, and updateState then changes both.
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * 保存任务的状态和进度（按 localfile + upordown 找到那一行）
     */
    public synchronized void updateState(NetFileEntity entity) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", entity.state);
        values.put("totallength", entity.totallength);
        values.put("downlength", entity.downlength);
        values.put("virtualuplength", entity.virtualuplength);
        values.put("upfileuuid", entity.upfileuuid);
        // Only state, the three lengths and upfileuuid are written; paths and modifytime keep
        // their inserted values. If no row matches, nothing changes and no error is raised.
        db.update(TABLE_NAME, values, "localfile = ? and upordown = ?",
                new String[]{entity.localfile, String.valueOf(entity.upordown)});
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, "netfile.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when netfile.db does not exist yet; id is the autoincrement key that
            // queryUndone orders by.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, upfileuuid VARCHAR(100), netpath VARCHAR(400), updownpath VARCHAR(400), localfile VARCHAR(400), modifytime VARCHAR(40), upordown INTEGER, state INTEGER, totallength INTEGER, downlength INTEGER, virtualuplength INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
