/*
 * Keeps the accounts that have logged in on this device in table login_user of login.db, through
 * one shared SQLiteOpenHelper. Callers get the single instance from getInstance and insert rows
 * built from DBInfo. They read the rows newest first or by user name, and update or delete them by
 * row id. Each method opens the database on demand through getReadableDatabase or
 * getWritableDatabase, so the table in onCreate is created on first use.
 */
package net.dalravo.mobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登录过的账号（login_user 表），供登录页下拉选择
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "login.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * The single shared instance, created lazily under the class lock in getInstance.
	 */
	private static DBHelper instance;

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept rather than the caller's, so this long-lived
			// instance does not hold on to an Activity.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists login_user(id integer primary key autoincrement,"
				+ "userName text,pwd text,url text,job text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Maps a DBInfo to columns and leaves id out, so insert lets autoincrement assign it and
	 * update keeps it as the where key.
	 */
	private ContentValues getValues(DBInfo info) {
		ContentValues values = new ContentValues();
		values.put("userName", info.getUserName());
		values.put("pwd", info.getPwd());
		values.put("url", info.getUrl());
		values.put("job", info.getJob());
		return values;
	}

	public long insertLoginUser(DBInfo info) {
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return getWritableDatabase().insert("login_user", null, getValues(info));
	}

	public Cursor query(String table) {
		// Returns all columns ordered by id descending, so the most recently inserted account
		// comes first; the caller must close the cursor.
		return getReadableDatabase().query(table, null, null, null, null, null, "id desc");
	}

	public Cursor queryLoginUserByUserName(String table, String userName) {
		// Matches userName exactly and returns every row with that name, since the table puts no
		// unique constraint on it.
		return getReadableDatabase().query(table, null, "userName=?", new String[] { userName },
				null, null, null);
	}

	public int update(String table, DBInfo info) {
		// Rewrites all four columns of the row whose id equals info.getId() and returns the number
		// of rows changed, which is 0 if none matched.
		return getWritableDatabase().update(table, getValues(info), "id=?",
				new String[] { String.valueOf(info.getId()) });
	}

	/**
	 * 按 id 删除，返回删除的行数
	 */
	public int delete(String table, int id) {
		return getWritableDatabase().delete(table, "id=?", new String[] { String.valueOf(id) });
	}
}
