/*
 * Opens the chat SQLite database through ORMLite, creates the ChatData table and keeps its rows
 * across version changes. onUpgrade renames the old table, recreates the table through onCreate,
 * copies the listed columns back and drops the renamed table. Both DAO getters build their DAO on
 * the first call and cache it, and close() clears only the runtime-exception DAO.
 */
package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.utils.LogHelper;

public class ChatDatabaseHlper extends OrmLiteSqliteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "chat.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 2;

	private static String ChatDatabaseHlper = "ChatDatabaseHlper ";
	private Context context;

	public ChatDatabaseHlper(Context context) {
		super(context, DATABASE_NAME, null,
				DATABASE_VERSION, R.raw.chat_ormlite_config);
		// Only this constructor stores the context, so the other constructor leaves it null.
		this.context = context;
	}
	public ChatDatabaseHlper(Context context, String databaseName,
			CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	// creates the table through the helper's own connectionSource field
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			LogHelper.i(ChatDatabaseHlper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, ChatData.class);
		} catch (SQLException e) {
			Log.e(ChatDatabaseHlper.class.getName(), "Can't create database", e);
			// The overridden signature cannot throw SQLException, so the error is wrapped.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 升级不删除数据的SQL语句
	 */
	private String CREATE_TEMP_BOOK = "alter table chatdata rename to _temp_chatdata";
	/**
	 * The insert and select column lists must match in order, and every column must exist in both
	 * the old and new schemas, or execSQL fails.
	 */
	private String INSERT_DATA = "insert into chatdata(id,userId,createTime,longTime,isRead,title,content,kind,icon,iconKind,url,textColor,isWarm,count,sendId,sendName,receiverId,receiverName,parentId) select id,userId,createTime,longTime,isRead,title,content,kind,icon,iconKind,url,textColor,isWarm,count,sendId,sendName,receiverId,receiverName,parentId from _temp_chatdata";
	private String DROP_BOOK = "drop table _temp_chatdata";

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {
		// The rename must come first so that onCreate can build a fresh chatdata table, and the
		// copy then reads from the renamed one. This runs for every version change whatever
		// oldVersion is.
		db.execSQL(CREATE_TEMP_BOOK);
		onCreate(db, source);
		db.execSQL(INSERT_DATA);
		db.execSQL(DROP_BOOK);

	}

	/**
	 * 获取ChatDao,用户CRUD操作
	 */
	private Dao<ChatData, Integer> chatDao = null;

	public Dao<ChatData, Integer> getChatDao() throws SQLException {
		if (chatDao == null) {
			// getDao can throw SQLException, and its result is kept so that later calls return the
			// same instance.
			chatDao = getDao(ChatData.class);
		}
		return chatDao;
	}

	private RuntimeExceptionDao<ChatData, Integer> chatRuntimeDao = null;

	/**
	 * 获取chatDao
	 */
	public RuntimeExceptionDao<ChatData, Integer> getChatDataDao() {
		if (chatRuntimeDao == null) {
			chatRuntimeDao = getRuntimeExceptionDao(ChatData.class);
		}
		return chatRuntimeDao;
	}

	/**
	 * 释放
	 */
	@Override
	public void close() {
		super.close();
		// chatDao stays cached after close.
		chatRuntimeDao = null;
	}

}
