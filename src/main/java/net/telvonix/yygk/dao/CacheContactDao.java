/*
 * Caches contacts as SortUser rows in the cache_contact table of CachesDBHelper's database. Writes
 * go through getContentValues and reads through getUser, so both must change together when a
 * column is added. insertUser and increaseSelected call exists first, so each keeps to one row per
 * userId even though the table has no unique constraint on it. getShortcutUsers ranks contacts by
 * the selectednum counter that increaseSelected raises.
 */
package net.telvonix.yygk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.SortUser;

public class CacheContactDao {
	private static CacheContactDao instance = null;
	private CachesDBHelper dbHelper;

	/**
	 * Lazily creates one shared instance under the class lock. The constructor is public as well,
	 * so callers can still build separate instances.
	 */
	public synchronized static CacheContactDao getInstance(Context context) {
		if (instance == null) {
			instance = new CacheContactDao(context);
		}
		return instance;
	}

	public CacheContactDao(Context context) {
		dbHelper = new CachesDBHelper(context);

	}


	/**
	 * Acts as an upsert keyed on userId: exists decides between update and insert, because a plain
	 * insert would add a second row for the same user.
	 */
	public void insertUser(SortUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = getContentValues(user);
		if (exists(user)){
			db.updateWithOnConflict(CachesDBHelper.TABLE_CONTACT,values,"userId = ?",new String[]{user.getUserId()},SQLiteDatabase.CONFLICT_IGNORE);
		}else {
			db.insertWithOnConflict(CachesDBHelper.TABLE_CONTACT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public void updateUser(SortUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = getContentValues(user);
		db.updateWithOnConflict(CachesDBHelper.TABLE_CONTACT, values, "userId = ?", new String[]{user.getUserId()}, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Writes 12 columns, including selectednum, so insertUser and updateUser overwrite the stored
	 * counter with the object's value. The table's cstNo, orgName and reportno columns are never
	 * set here.
	 */
	public ContentValues getContentValues(SortUser user) {
		ContentValues values = new ContentValues();
		values.put("sortLetters", user.getSortLetters());
		values.put("firstLetters", user.getFirstLetters());
		values.put("orgNo", user.getOrgNo());
		values.put("userId", user.getUserId());
		values.put("userName", user.getUserName());
		values.put("positionNo", user.getPositionNo());
		values.put("position", user.getPosition());
		values.put("phone", user.getPhone());
		values.put("dept", user.getDept());
		values.put("cloudSta", user.getCloudSta());
		values.put("email", user.getEmail());
		values.put("selectednum", user.getSelectednum());
		return values;
	}

	/**
	 * Returns the five users of the organization with the highest selectednum, passing the limit
	 * to SQLite as the string "5".
	 */
	public List<SortUser> getShortcutUsers(String orgno) {
		return getUsers("selectednum desc", orgno, "5");
	}

	public List<SortUser> getUsers(String orgno) {
		return getUsers(null, orgno, null);
	}

	/**
	 * A null orderby or limit leaves SQLite's default order with no row cap. An organization with
	 * no rows gives an empty list.
	 */
	public List<SortUser> getUsers(String orderby, String orgno, String limit) {
		List<SortUser> result = new ArrayList<SortUser>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(CachesDBHelper.TABLE_CONTACT, null, "orgNo = ?", new String[]{orgno}, null, null, orderby, limit);
		while (cursor.moveToNext()) {
			result.add(getUser(cursor));
		}
		cursor.close();
		return result;
	}

	/**
	 * Expects a cursor from a query with a null projection. getColumnIndex returns -1 for a column
	 * the cursor lacks, and reading that index fails.
	 */
	public SortUser getUser(Cursor cursor) {
		SortUser user = new SortUser();
		user.setSortLetters(cursor.getString(cursor.getColumnIndex("sortLetters")));
		user.setFirstLetters(cursor.getString(cursor.getColumnIndex("firstLetters")));
		user.setOrgNo(cursor.getString(cursor.getColumnIndex("orgNo")));
		user.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		user.setPositionNo(cursor.getString(cursor.getColumnIndex("positionNo")));
		user.setPosition(cursor.getString(cursor.getColumnIndex("position")));
		user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		user.setDept(cursor.getString(cursor.getColumnIndex("dept")));
		user.setCloudSta(cursor.getString(cursor.getColumnIndex("cloudSta")));
		user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		user.setSelectednum(cursor.getInt(cursor.getColumnIndex("selectednum")));
		return user;
	}

	/**
	 * True when at least one row has this userId.
	 */
	public boolean exists(SortUser user) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(CachesDBHelper.TABLE_CONTACT, null, "userId = ?", new String[]{user.getUserId()}, null, null, null);
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/**
	 * Missing users are inserted and then the method calls itself, so the second pass takes the
	 * update branch. For example, a new user whose selectednum is 0 is stored as 0, then raised to
	 * 1; one carrying 3 ends at 4.
	 */
	public void increaseSelected(SortUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (exists(user)){
			db.execSQL("update "+CachesDBHelper.TABLE_CONTACT+" set selectednum = selectednum + 1 where userId =? ",new String[]{user.getUserId()});
		}else {
			insertUser(user);
			increaseSelected(user);
		}
	}

}
