/*
 * Opens the "business.db" SQLite file and creates one table, "player", that stores a playback
 * position for each user and video file.
 */
package net.telvonix.yygk.ui.lesson.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PlayerDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_PLAYER = "player";
    private static final String db_name = "business.db";
    private static final int VERSION = 1;


    public PlayerDBHelper(Context context) {
        super(context, db_name, null, VERSION);

    }

    /**
     * UNIQUE (userid,fileid) keeps one row per user and file, which PlayerDao's
     * replace-on-conflict insert relies on; state is 0 while a video is unfinished and 1 once it
     * finishes.
     */
    private static final String player_table_sql =
            "create table if not exists "+ TABLE_PLAYER+"(id integer primary key autoincrement," +
                    "userid VARCHAR(40)," +
                    "fileid VARCHAR(40)," +
                    "timeshift FLOAT," +
                    "state integer default 0," +
                    "extra VARCHAR2(100)," +
                    "UNIQUE (userid,fileid))";



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(player_table_sql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
