/*
 * One group-chat member: class and garden ids plus the user's id, avatar, name, a status flag and
 * a user type, all filled through setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 群聊成员
 */
public class ClassGroup {
	private int classId;
	private int gardenId;
	private int userId;
	private String userLogo;
	private String userName;
	/**
	 * Defaults to false until setBadStatus is called.
	 */
	private boolean badStatus;
	/**
	 * A bare int; the class gives no meaning to its values.
	 */
	private int userType;

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setGardenId(int gardenId) {
		this.gardenId = gardenId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isBadStatus() {
		return badStatus;
	}

	public void setBadStatus(boolean badStatus) {
		this.badStatus = badStatus;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
