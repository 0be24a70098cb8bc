/*
 * Saves a login user's name, password, url and job to the local "login_user" table as a
 * SafeAsyncTask job. It looks the user name up through DBHelper, inserts a new record when no row
 * matches, and otherwise updates the first matching row by its id. The cursor is closed before the
 * task returns.
 */
package net.dalravo.mobile.Login;

import android.content.Context;
import android.database.Cursor;

import net.dalravo.mobile.db.DBHelper;
import net.dalravo.mobile.db.DBInfo;
import net.dalravo.mobile.utils.SafeAsyncTask;

public class SaveLoginUsrInfo extends SafeAsyncTask<Void> {
	
	private Context mContext;
	private String userName;
	private String pwd;
	private String url;
	private String job;
	public SaveLoginUsrInfo(Context context,String userName,String pwd,String url,String job) {
		super();
		this.mContext = context;
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
		this.job = job;
	}

	@Override
	public Void call() throws Exception {
		
		// A null or empty cursor both count as "no such user", so either one leads to an insert.
		Cursor cursor = DBHelper.getInstance(mContext).queryLoginUserByUserName("login_user", userName);
		if (cursor == null || cursor.getCount() == 0) {
			//insert
			DBInfo info = new DBInfo(null, userName, pwd, url,job,null);
			DBHelper.getInstance(mContext).insertLoginUser(info);
		}else{
			// When several rows share the user name, only the first one's id is used, so only that
			// row is updated.
			if (cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				//update
				DBInfo info = new DBInfo(id, userName, pwd, url,job,null);
				DBHelper.getInstance(mContext).update("login_user", info);
			}
		}
		// The cursor is closed on both the insert and the update path, once the DBHelper calls are
		// done.
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

}
