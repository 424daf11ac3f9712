/*
 * Opens logistics.db at version 1 and creates two tables, picis and xiangjians, which share the
 * PCJH_ID, PRO_NO and FLOWSTATUS columns. onUpgrade drops both tables and rebuilds them, so any
 * version increase discards all stored rows.
 */
package net.telvonix.yygk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogisticsHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "logistics.db";

	private static final int VERSION = 1;

	public LogisticsHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table declares a key, so identical rows can coexist. VARCHAR and VARCHAR2 both
		// take text affinity in SQLite.
		String picisSql = "CREATE TABLE IF NOT EXISTS " + "picis" + " (FLOWSTATUS VARCHAR(40), PCJH_ID VARCHAR(100), PRO_NO VARCHAR(40), PRO_NAME VARCHAR2(40), JGGK_TYP VARCHAR2(100), MDGK_TYP VARCHAR2(100), JHQY_DTM VARCHAR2(40), HANGB_NAM VARCHAR2(100)" +
				")";
		String xiangjSql = "CREATE TABLE IF NOT EXISTS " + "xiangjians" + " (FLOWSTATUS VARCHAR(40), PCJH_ID VARCHAR(100), BZ_ID VARCHAR(100), PRO_NO VARCHAR(40), ZL_FLAG VARCHAR2(40), CHMC_NAM VARCHAR(100), VEN_NAM VARCHAR2(100), SCANSTATUS VARCHAR(40), DATATIM VARCHAR2(40)" +
				")";
		db.execSQL(picisSql);
		db.execSQL(xiangjSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables are dropped before onCreate runs, so the rebuilt schema always matches the
		// current create statements.
		db.execSQL("DROP TABLE IF EXISTS picis");
		db.execSQL("DROP TABLE IF EXISTS xiangjians");
		onCreate(db);
	}



}
