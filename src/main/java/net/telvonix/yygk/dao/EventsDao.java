/*
 * Stores schedule entries (DynamicInfoBean) in the events table of the database from DBHelper, one
 * row per value of the no field. insertOrUpdate calls existData to choose between update and
 * insert, and queryBeans reads rows back by a LIKE match on title. insert, delete, update and
 * queryBeans close the database when done, while deleteAll and existData leave it open.
 */
package net.telvonix.yygk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.entity.DynamicInfoBean;

public class EventsDao {
	private DBHelper dbHelper;
	private static final String TABLE_NAME = "events";

	public EventsDao(Context context) {
		dbHelper = new DBHelper(context);
		// Runs the helper's onCreate on every construction, not only when the database file is
		// first made.
		dbHelper.onCreate(dbHelper.getReadableDatabase());// 创建表
	}

	/**
	 * 添加或更新一个日程
	 */
	public void insertOrUpdate(DynamicInfoBean events){

		// Two round trips: one query to test the no key, then the write.
		if (existData(events.no)){//存在就更新
			update(events.no,events);
		}else {
			insert(events);
		}

	}

	/**
	 * 添加一个日程
	 */
	public void insert(DynamicInfoBean events) {
		// getReadableDatabase is also used for writes here. SQLiteOpenHelper returns a writable
		// database from it unless opening for writing fails.
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put("no", events.no);
		values.put("userId", events.id);
		values.put("userName", events.name);
		values.put("title", events.title);
		values.put("dayStart", events.dayStartTime);
		values.put("dayEnd", events.dayEndTime);
		values.put("taskStart", events.taskStartTime);
		values.put("taskEnd", events.taskEndTime);
		values.put("location", events.location);
		values.put("content", events.content);
		values.put("allDay", events.allDay);
		db.insert(TABLE_NAME, null, values);

		db.close();
	}

	/**
	 * 删除一个日程
	 */
	public void delete(String no) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String whereClause = "no = ?";//删除条件
		String[] whereArgs = {no};//删除条件参数

		db.delete(TABLE_NAME, whereClause, whereArgs);
		db.close();
	}

	/**
	 * With null where arguments, every row in the table is removed.
	 */
	public void deleteAll(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		db.delete(TABLE_NAME,null,null);
	}

	/**
	 * 更新日程
	 */
	public void update(String no, DynamicInfoBean events) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// no, userId and userName are not in this update, so they keep the values from the
		// original insert.
		ContentValues values = new ContentValues();
		values.put("title", events.title);
		values.put("allDay", events.allDay);
		values.put("dayStart", events.dayStartTime);
		values.put("dayEnd", events.dayEndTime);
		values.put("taskStart", events.taskStartTime);
		values.put("taskEnd", events.taskEndTime);
		values.put("location", events.location);
		values.put("content", events.content);

		String whereClause = "no = ?";//更新条件
		String[] whereArgs = {no};//更新条件参数

		db.update(TABLE_NAME, values, whereClause, whereArgs);
		db.close();
	}

	/**
	 * 存在数据么
	 * @param no
	 * @return
	 */
	public boolean existData(String no){
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String sql = "select * from events where no = ?";
		String[] selectionArgs = {no};

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		// Any matching row, even a duplicate, counts as present.
		boolean exists = cursor != null && cursor.getCount() != 0;
		if (cursor != null)
			cursor.close();
		if(exists)
			return true;  //已经存在
		else
			return false; //还不存在
	}

	/**
	 * 按标题匹配查询日程
	 * @param dayTime　日期
	 *
	 * @return
	 */
	public List<DynamicInfoBean> queryBeans(String dayTime){

		List<DynamicInfoBean> beans = new ArrayList<DynamicInfoBean>();

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The argument is the LIKE pattern as given, with no wildcards added. "%meeting%" matches
		// any title containing "meeting", while plain "meeting" matches only that exact title,
		// ignoring ASCII case.
		String sql = "select * from events where title like ?";
		String[] selectionArgs = { dayTime };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			DynamicInfoBean bean = new DynamicInfoBean();
			bean.no = cursor.getString(cursor.getColumnIndex("no"));
			bean.id = cursor.getString(cursor.getColumnIndex("userId"));
			bean.name = cursor.getString(cursor.getColumnIndex("userName"));
			bean.title = cursor.getString(cursor.getColumnIndex("title"));
			bean.dayStartTime = cursor.getString(cursor.getColumnIndex("dayStart"));
			bean.dayEndTime = cursor.getString(cursor.getColumnIndex("dayEnd"));
			bean.taskStartTime = cursor.getString(cursor.getColumnIndex("taskStart"));
			bean.taskEndTime = cursor.getString(cursor.getColumnIndex("taskEnd"));
			bean.location = cursor.getString(cursor.getColumnIndex("location"));
			bean.content = cursor.getString(cursor.getColumnIndex("content"));
			bean.allDay = cursor.getString(cursor.getColumnIndex("allDay"));
			beans.add(bean);
		}
		cursor.close();
		db.close();
		return beans;
	}
}
