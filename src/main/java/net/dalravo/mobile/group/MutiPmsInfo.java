/*
 * Holds one class group-chat message in public fields, which can be filled directly or through the
 * setters. GardenId, ClassId and Status have setters but no getters, so they can be read only
 * through the fields. CreateTime is kept as the server's text, with no parsing.
 */
package net.dalravo.mobile.group;

/**
 * 班级群聊的一条消息（GetMutiPmsListByPage 等返回的数组项）
 */
public class MutiPmsInfo {
	public int Id;
	public int UserId;
	public int UserType;
	public int GardenId;
	public int ClassId;
	public int Status;
	public String UserName;
	public String UserLogo;
	public String Content;
	public String CreateTime;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		UserType = userType;
	}

	public void setGardenId(int gardenId) {
		GardenId = gardenId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserLogo() {
		return UserLogo;
	}

	public void setUserLogo(String userLogo) {
		UserLogo = userLogo;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
