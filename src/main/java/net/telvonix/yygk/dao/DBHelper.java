/*
 * Opens or creates the local events.db database and defines its single events table.
 */
package net.telvonix.yygk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地日程库：events 表存放“我的动态”日历中取回的日程，供 EventsDao 读写。
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "events.db";

	/**
	 * SQLiteOpenHelper compares this with the stored version; raising it makes existing databases
	 * go through onUpgrade rather than onCreate.
	 */
	private static final int VERSION = 1;

	public DBHelper(Context context) {
		// A null factory means the default cursor type is used.
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// EventsDao 每次构造都会调用 onCreate，所以建表必须容许表已存在。
		db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, no VARCHAR(100), userId VARCHAR(100), userName VARCHAR(100), title VARCHAR(100), dayStart VARCHAR(100), dayEnd VARCHAR(100), taskStart VARCHAR(100), taskEnd VARCHAR(100), location VARCHAR(200), content TEXT, allDay VARCHAR(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
