/*
 * Opens the subject SQLite database through ORMLite and creates the SubjectData table. On any
 * version change onUpgrade drops the table and rebuilds it through onCreate, which discards the
 * stored rows. Both DAO getters build their DAO on the first call and cache it, and close() resets
 * only the runtime-exception DAO.
 */
package net.dalravo.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.utils.LogHelper;

public class SubjectDatabaseHlper extends OrmLiteSqliteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static final String DATABASE_NAME = "subject.db";
	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 4;
	private String SubjectDatabaseHlper = "SubjectDatabaseHlper ";

	public SubjectDatabaseHlper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.subject_ormlite_config);
	}

	/**
	 * A version that differs from the one stored in the file starts the version-change callbacks,
	 * so passing 5 to a file at version 4 runs onUpgrade.
	 */
	public SubjectDatabaseHlper(Context context, int databaseVersion) {
		super(context, DATABASE_NAME, null, databaseVersion, R.raw.subject_ormlite_config);
	}

	public SubjectDatabaseHlper(Context context, String databaseName, CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	// creates the table through the helper's own connectionSource field
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource source) {
		try {
			LogHelper.i(SubjectDatabaseHlper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, SubjectData.class);
		} catch (SQLException e) {
			LogHelper.e(SubjectDatabaseHlper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			LogHelper.i(ChatDatabaseHlper.class.getName(), "onUpgrade");
			// The true flag ignores drop errors such as a missing table, so the rebuild still goes
			// ahead.
			TableUtils.dropTable(connectionSource, SubjectData.class, true);
			// onCreate builds the table through the inherited connectionSource field, not this
			// parameter.
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			LogHelper.e(ChatDatabaseHlper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	private Dao<SubjectData, Integer> subjectDao = null;

	public Dao<SubjectData, Integer> getSubjectDao() throws SQLException {
		if (subjectDao == null) {
			subjectDao = getDao(SubjectData.class);
		}
		return subjectDao;
	}

	private RuntimeExceptionDao<SubjectData, Integer> subjectRuntimeDao = null;

	/**
	 * 获取subjectDao
	 */
	public RuntimeExceptionDao<SubjectData, Integer> getSubjectDataDao() {
		if (subjectRuntimeDao == null) {
			subjectRuntimeDao = getRuntimeExceptionDao(SubjectData.class);
		}
		return subjectRuntimeDao;
	}

	@Override
	public void close() {
		super.close();
		// subjectDao remains cached after close.
		subjectRuntimeDao = null;
	}

}
