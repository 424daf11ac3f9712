/*
 * Writes and reads playback positions in PlayerDBHelper's table, keyed by user id and file id.
 */
package net.telvonix.yygk.ui.lesson.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlayerDao {

    private PlayerDBHelper mDbHelper;

    private String tableNam;

    public PlayerDao(Context context) {
        mDbHelper = new PlayerDBHelper(context);
        tableNam = PlayerDBHelper.TABLE_PLAYER;
    }

    public void insertOrUpdate(PlayerTableBean bean) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        ContentValues playerValue = new ContentValues();
        playerValue.put("userid", bean.getUserid());
        playerValue.put("fileid", bean.getFileid());
        playerValue.put("timeshift", bean.getTimeshift());
        playerValue.put("state", bean.getState());
        playerValue.put("extra", bean.getExtra());

        // With CONFLICT_REPLACE, an existing row for the same userid and fileid is deleted and a
        // new one inserted, so each pair keeps only its latest position and state.
        db.insertWithOnConflict(tableNam, null, playerValue, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public float getTimeShift(String userid, String fileid) {
        // Stays 0 when no row matches or the stored state is 1, so unseen or finished videos start
        // from the beginning; the unique key allows at most one matching row.
        float t = 0;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.query(tableNam, new String[]{"timeshift"},
                "userid = ? and fileid = ? and state = ?", new String[]{userid, fileid, String.valueOf(0)},
                null, null, null);

        while(cursor.moveToNext()){

            t = cursor.getFloat(cursor.getColumnIndex("timeshift"));

        }

        cursor.close();

        return t;

    }

}
