/*
 * A garden's class list with an error code. Each Clazz has an id, a name, a count and a grade
 * number.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 园所班级列表
 */
public class ClassData {
	/**
	 * The field is public and also returned by getErrorCode, so both reads give the same value.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<Clazz> classlist;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<Clazz> getClasslist() {
		return classlist;
	}

	public static class Clazz {
		/**
		 * Public field that also has a getter and setter, so callers may read or write it either
		 * way.
		 */
		public int classid;
		private String classname;
		private int c_scount;
		private int gradenum;

		public int getClassid() {
			return classid;
		}

		public void setClassid(int classid) {
			this.classid = classid;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}

		public int getC_scount() {
			return c_scount;
		}

		public int getGradenum() {
			return gradenum;
		}
	}
}
