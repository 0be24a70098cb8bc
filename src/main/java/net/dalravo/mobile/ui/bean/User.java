/*
 * Login response: an error code and text plus a LoginInfo holding the user's garden, class,
 * account, job and app data. The nested setters allow the name, password, logo and user type to be
 * changed after login. The @EBean annotation has AndroidAnnotations supply User_, whose
 * getInstance_ returns a new empty User on each call.
 */
package net.dalravo.mobile.ui.bean;

import com.googlecode.androidannotations.annotations.EBean;

import java.util.ArrayList;

/**
 * 登录返回的用户，登录信息在 LoginInfo 里
 */
@EBean
public class User {
	public int ErrorCode;
	public String ErrorInfo;
	/**
	 * The field and the nested type share the name LoginInfo. Inside the setter, the simple name
	 * LoginInfo used as an expression refers to this field.
	 */
	public LoginInfo LoginInfo;

	public LoginInfo getLoginInfo() {
		return LoginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		LoginInfo = loginInfo;
	}

	public static class LoginInfo {
		public int userid;
		private String gardenID;
		private String gardenName;
		/**
		 * userid, classID, job and phone are public as well as having getters, so code can read or
		 * write them directly.
		 */
		public String classID;
		private String className;
		private String gradeid;
		private int gradenum;
		private String memberid;
		private String userName;
		/**
		 * Password string, kept on the object and replaceable through setPwd.
		 */
		private String pwd;
		private String cname;
		private String logo;
		public String job;
		public String phone;
		private int userType;
		private int departmentID;
		private boolean parentGarden;
		/**
		 * appList is a single string while applists is a list of ApplistItem. They are separate
		 * fields, and nothing here keeps them consistent with each other.
		 */
		private String appList;
		private ArrayList<ApplistItem> applists;
		private String mobileLogo;
		private String mobileTitle;

		public int getUserid() {
			return userid;
		}

		public String getGardenID() {
			return gardenID;
		}

		public String getGardenName() {
			return gardenName;
		}

		public String getClassID() {
			return classID;
		}

		public String getClassName() {
			return className;
		}

		public String getGradeid() {
			return gradeid;
		}

		public int getGradenum() {
			return gradenum;
		}

		public String getMemberid() {
			return memberid;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getPwd() {
			return pwd;
		}

		public void setPwd(String pwd) {
			this.pwd = pwd;
		}

		public String getCname() {
			return cname;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getJob() {
			return job;
		}

		public String getPhone() {
			return phone;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public int getDepartmentID() {
			return departmentID;
		}

		/**
		 * 有下属园的园所
		 */
		public boolean isParentGarden() {
			return parentGarden;
		}

		public String getAppList() {
			return appList;
		}

		public ArrayList<ApplistItem> getApplists() {
			return applists;
		}

		public String getMobileLogo() {
			return mobileLogo;
		}

		public String getMobileTitle() {
			return mobileTitle;
		}

		/**
		 * 园所开通的应用，scode 是应用代码
		 */
		public static class ApplistItem {
			private String scode;

			public String getScode() {
				return scode;
			}
		}
	}
}
