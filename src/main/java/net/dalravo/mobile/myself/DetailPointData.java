/*
 * Holds a points-detail response: an error code and message plus a list of point records and a
 * single record, each with a getter and setter. @SerializedName maps the keys ErrorCode and
 * ErrorInfo onto lower-case fields for Gson, while the other fields are matched by their own
 * names, such as UserPointlist and UserPoint. Both classes are Serializable, so they can be put in
 * a Bundle or Intent.
 */
package net.dalravo.mobile.myself;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 积分明细类
*/
public class DetailPointData implements Serializable {
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	/**
	 * Read by Gson from the key UserPointlist, spelled exactly as the field.
	 */
	public ArrayList<UserPoint> UserPointlist;
	/**
	 * Named like its type; the getter and setter reach it as UserPoint.
	 */
	public UserPoint UserPoint;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public ArrayList<UserPoint> getUserPointlist() {
		return UserPointlist;
	}

	public void setUserPointlist(ArrayList<UserPoint> userPointlist) {
		UserPointlist = userPointlist;
	}

	public UserPoint getUserPoint() {
		return UserPoint;
	}

	public void setUserPoint(UserPoint userPoint) {
		UserPoint = userPoint;
	}

	/**
	 * Static, so a record exists without an enclosing DetailPointData.
	 */
	public static class UserPoint implements Serializable{
		public int ID;
		public int PersonID;
		public int ActionID;
		public int PhotoCount;
		public int ForumCount;
		public String Time;
		public int Point;
		/**
		 * Time and CreateTime stay as raw strings; nothing here parses them.
		 */
		public String CreateTime;

		public int getID() {
			return ID;
		}

		public void setID(int iD) {
			ID = iD;
		}

		public int getPersonID() {
			return PersonID;
		}

		public void setPersonID(int personID) {
			PersonID = personID;
		}
		
		public int getActionID() {
			return ActionID;
		}

		public void setActionID(int actionID) {
			ActionID = actionID;
		}

		public int getPhotoCount() {
			return PhotoCount;
		}

		public void setPhotoCount(int photoCount) {
			PhotoCount = photoCount;
		}

		public int getForumCount() {
			return ForumCount;
		}

		public void setForumCount(int forumCount) {
			ForumCount = forumCount;
		}

		public String getTime() {
			return Time;
		}

		public void setTime(String time) {
			Time = time;
		}

		public int getPoint() {
			return Point;
		}

		public void setPoint(int point) {
			Point = point;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}
	}

}
