/*
 * Gson target for recipients: an ErrorCode plus teachers and students lists. Each list holds
 * read-only entries with names, ids and logos. Teachers can be replaced through setTeachers, while
 * students come only from parsing.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 收件人：老师和学生
 */
public class ReceiverData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<Teacher> teachers;
	private ArrayList<Student> students;

	public ArrayList<Teacher> getTeachers() {
		return teachers;
	}

	/**
	 * Lets callers swap in a teacher list of their own after parsing.
	 */
	public void setTeachers(ArrayList<Teacher> teachers) {
		this.teachers = teachers;
	}

	public ArrayList<Student> getStudents() {
		return students;
	}

	public static class Teacher {
		/**
		 * Userid and DepartmentID are ints, so their JSON values must be numeric for Gson to bind
		 * them.
		 */
		private int Userid;
		private String TName;
		private String TPos;
		private String TMobile;
		private String ClassName;
		private String Logo;
		private int DepartmentID;
		private String DepartmentName;

		public int getUserid() {
			return Userid;
		}

		public String getTName() {
			return TName;
		}

		public String getTPos() {
			return TPos;
		}

		public String getTMobile() {
			return TMobile;
		}

		public String getClassName() {
			return ClassName;
		}

		public String getLogo() {
			return Logo;
		}

		public int getDepartmentID() {
			return DepartmentID;
		}

		public String getDepartmentName() {
			return DepartmentName;
		}
	}

	public static class Student {
		/**
		 * PersonID and ClassID are ints and SName is the display name. The key names must match
		 * these capitalisations exactly.
		 */
		private int PersonID;
		private String SName;
		private int ClassID;
		private String Logo;

		public int getPersonID() {
			return PersonID;
		}

		public String getSName() {
			return SName;
		}

		public int getClassID() {
			return ClassID;
		}

		public String getLogo() {
			return Logo;
		}
	}
}
