/*
 * Holds one saved login account as a value set only through the constructor. DBHelper reads its
 * getters to write rows, and getId supplies the where key for updates.
 */
package net.dalravo.mobile.db;

/**
 * login_user 表的一行：保存过的登录账号
 */
public class DBInfo {

	private Integer id;
	private String userName;
	private String pwd;
	/**
	 * 头像地址
	 */
	private String url;
	/**
	 * 身份，"kindergarten" 表示园所账号
	 */
	private String job;
	/**
	 * Kept on the object only: DBHelper writes no column for it and no getter returns it.
	 */
	private String time;

	public DBInfo(Integer id, String userName, String pwd, String url, String job, String time) {
		this.id = id;
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
		this.job = job;
		this.time = time;
	}

	public Integer getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUrl() {
		return url;
	}

	public String getJob() {
		return job;
	}
}
