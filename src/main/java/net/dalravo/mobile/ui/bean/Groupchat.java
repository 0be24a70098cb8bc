/*
 * Latest message of a class group chat: id, class and garden, the sender's id, logo, name and
 * type, the time, and the text.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 班级群聊的最新一条
 */
public class Groupchat {
	private int id;
	private int classId;
	private int gardenId;
	/**
	 * userId is a String here, while ClassGroup keeps it as an int, so comparing the two needs a
	 * conversion: String.valueOf(5) equals "5".
	 */
	private String userId;
	private String userLogo;
	private String userName;
	private int userType;
	/**
	 * The creation time is kept as text; nothing in this class parses it.
	 */
	private String createTime;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setGardenId(int gardenId) {
		this.gardenId = gardenId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
