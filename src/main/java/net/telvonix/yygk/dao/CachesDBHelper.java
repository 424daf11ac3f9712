/*
 * Opens caches.db at version 1 and creates the contact cache table when the file is first made.
 * onUpgrade is empty, so raising the version changes no schema. CacheContactDao reads the table
 * name from the public static TABLE_CONTACT for every query.
 */
package net.telvonix.yygk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CachesDBHelper extends SQLiteOpenHelper {

	private static final String db_name = "caches.db";

	private static final int version = 1;

	public static String TABLE_CONTACT = "cache_contact";

	public CachesDBHelper(Context context) {
		super(context, db_name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// selectednum defaults to 0, so a row inserted without it starts its counter at zero.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CONTACT + "(id INTEGER PRIMARY KEY AUTOINCREMENT,sortLetters VARCHAR(100),firstLetters VARCHAR(100),orgNo VARCHAR(100),userId VARCHAR(100),userName VARCHAR(100),cstNo VARCHAR(100),orgName VARCHAR(100),positionNo VARCHAR(100),position VARCHAR(100),phone VARCHAR(100),dept VARCHAR(100),cloudSta VARCHAR(100),email VARCHAR(100),reportno VARCHAR(100),selectednum INTEGER DEFAULT 0 )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
