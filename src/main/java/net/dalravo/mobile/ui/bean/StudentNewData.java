/*
 * Read-only student list response: an error code, error text, and for each student an id, name and
 * logo. Everything is exposed through getters only.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 班级学生列表
 */
public class StudentNewData {
	private int ErrorCode;
	private String ErrorInfo;
	private ArrayList<StudentInfo> mobileitemstudents;

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getErrorInfo() {
		return ErrorInfo;
	}

	public ArrayList<StudentInfo> getMobileitemstudents() {
		return mobileitemstudents;
	}

	/**
	 * One student entry. The list getter returns the stored list itself, which stays null if it
	 * was never filled.
	 */
	public static class StudentInfo {
		private int PersonID;
		private String SName;
		private String Logo;

		public int getPersonID() {
			return PersonID;
		}

		public String getSName() {
			return SName;
		}

		public String getLogo() {
			return Logo;
		}
	}
}
