/*
 * Holds a success flag, result text and student list from the BBC interface. Entries can be
 * changed through setters, but the outer response is read through getters only.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * BBC 接口的班级学生列表
 */
public class StudentTopicInfoData {
	private boolean Success;
	private String Result;
	private ArrayList<StudentTopicInfo> Data;

	public boolean isSuccess() {
		return Success;
	}

	public String getResult() {
		return Result;
	}

	public ArrayList<StudentTopicInfo> getData() {
		return Data;
	}

	/**
	 * Implementing Serializable lets an entry be passed through an Intent or Bundle as a
	 * serializable extra.
	 */
	public static class StudentTopicInfo implements Serializable {
		private int StudentID;
		private String StudentName;
		private String Logo;

		public int getStudentID() {
			return StudentID;
		}

		public void setStudentID(int studentID) {
			this.StudentID = studentID;
		}

		public String getStudentName() {
			return StudentName;
		}

		public void setStudentName(String studentName) {
			this.StudentName = studentName;
		}

		public String getLogo() {
			return Logo;
		}

		public void setLogo(String logo) {
			this.Logo = logo;
		}
	}
}
