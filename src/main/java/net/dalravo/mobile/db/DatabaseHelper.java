/*
 * Opens message.db through ORMLite and creates the messagedata table from the MessageData
 * annotations. The table configuration comes from the R.raw.ormlite_config resource passed to the
 * constructor. It hands out two cached DAOs for the table: one throws SQLException, the other
 * wraps it in RuntimeException. close clears both, so a later request builds new DAOs against the
 * reopened connection.
 */
package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.utils.LogHelper;

/**
 * ORMLite helper for message.db, which holds the MessageData table (one row per private message).
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "message.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			LogHelper.i(DatabaseHelper.class.getName(), "onCreate");
			// Uses the helper's own connectionSource field rather than the source argument. A
			// failure is logged and rethrown unchecked, so opening fails instead of leaving a
			// database without the table.
			TableUtils.createTable(connectionSource, MessageData.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 升级时丢弃旧的私信缓存，重新建表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {
		try {
			// The true flag makes dropTable ignore errors, so a missing table does not stop the
			// rebuild; every stored message is discarded.
			TableUtils.dropTable(connectionSource, MessageData.class, true);
			onCreate(db, source);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Built by getDao on the first request and reused until close.
	 */
	private Dao<MessageData, Integer> messageDao = null;

	/**
	 * 获取MessageDao,用于CRUD操作
	 */
	public Dao<MessageData, Integer> getMessageDao() throws SQLException {
		if (messageDao == null) {
			messageDao = getDao(MessageData.class);
		}
		return messageDao;
	}

	private RuntimeExceptionDao<MessageData, Integer> messageRuntimeDao = null;

	public RuntimeExceptionDao<MessageData, Integer> getMessageDataDao() {
		if (messageRuntimeDao == null) {
			messageRuntimeDao = getRuntimeExceptionDao(MessageData.class);
		}
		return messageRuntimeDao;
	}

	@Override
	public void close() {
		// The cached DAOs are cleared after the connection closes, so neither is handed out again
		// against the closed source.
		super.close();
		messageDao = null;
		messageRuntimeDao = null;
	}

}
