/*
 * Holds a reply made of an error code, error text and one Ruledata record of user, garden and
 * point fields. Both classes implement Serializable, so the whole bean can go through Java
 * serialization. Every field is public, and the getters and setters only read and write the
 * fields, with no checks.
 */
package net.dalravo.mobile.find;

import java.io.Serializable;

public class PointRuleBean implements Serializable{

	public int ErrorCode;
	public String ErrorInfo;
	public Ruledata data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(int errorCode) {
		ErrorCode = errorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}

	public Ruledata getData() {
		return data;
	}

	public void setData(Ruledata data) {
		this.data = data;
	}

	/**
	 * Ruledata is a non-static inner class, so each instance keeps a reference to its
	 * PointRuleBean, and serializing it writes that outer bean too. Neither class declares
	 * serialVersionUID, so the runtime derives one from the class shape; changing the fields makes
	 * data serialized earlier unreadable.
	 */
	@SuppressWarnings("serial")
	public class Ruledata implements Serializable{

		public int from;

		public int ID;
		public int Level;

		public int PersonID;

		public int UserType;
		public int GardenID;
		public int ValidPoint;
		public int ThisPoint;
		public String Name;
		public String UserName;
		public String GardenName;
		/**
		 * Integral, CreateTime and LastUpdateTime are strings, while the counts above are ints
		 * that stay 0 when unset.
		 */
		public String Integral;
		public String CreateTime;
		public String LastUpdateTime;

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

		public int getUserType() {
			return UserType;
		}

		public void setUserType(int userType) {
			UserType = userType;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getGardenName() {
			return GardenName;
		}

		public void setGardenName(String gardenName) {
			GardenName = gardenName;
		}

		public int getGardenID() {
			return GardenID;
		}

		public void setGardenID(int gardenID) {
			GardenID = gardenID;
		}

		public String getIntegral() {
			return Integral;
		}

		public void setIntegral(String integral) {
			Integral = integral;
		}

		public int getLevel() {
			return Level;
		}

		public void setLevel(int level) {
			Level = level;
		}

		public int getValidPoint() {
			return ValidPoint;
		}

		public void setValidPoint(int validPoint) {
			ValidPoint = validPoint;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public String getLastUpdateTime() {
			return LastUpdateTime;
		}

		public void setLastUpdateTime(String lastUpdateTime) {
			LastUpdateTime = lastUpdateTime;
		}

		public int getFrom() {
			return from;
		}

		public void setFrom(int from) {
			this.from = from;
		}

		public int getThisPoint() {
			return ThisPoint;
		}

		public void setThisPoint(int thisPoint) {
			ThisPoint = thisPoint;
		}

	}

}
