/*
 * Address-book response as a tree. selfginfo holds the own garden's teacher tree and its classes
 * of students. childginfo holds one teacher tree per child garden. A TeacherList holds
 * departments, a DepartmentInfoItem holds teachers, and a ClassStudentInfo holds students. Every
 * level is read through getters only.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 本园及下属园的通讯录
 */
public class ContactsInfoData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * The own garden: ginfo has the same TeacherList shape as each child-garden entry, and classes
	 * is added.
	 */
	private SelfGardenInfo selfginfo;
	private ArrayList<TeacherList> childginfo;

	public SelfGardenInfo getSelfginfo() {
		return selfginfo;
	}

	public ArrayList<TeacherList> getChildginfo() {
		return childginfo;
	}

	public static class SelfGardenInfo {
		private TeacherList ginfo;
		private ArrayList<ClassStudentInfo> classes;

		public TeacherList getGinfo() {
			return ginfo;
		}

		public ArrayList<ClassStudentInfo> getClasses() {
			return classes;
		}
	}

	public static class TeacherList {
		private int GardenID;
		private String GardenName;
		private int Parent;
		private ArrayList<DepartmentInfoItem> ChildDepart;

		public int getGardenID() {
			return GardenID;
		}

		public String getGardenName() {
			return GardenName;
		}

		public int getParent() {
			return Parent;
		}

		public ArrayList<DepartmentInfoItem> getChildDepart() {
			return ChildDepart;
		}
	}

	public static class DepartmentInfoItem {
		private int DepartmentID;
		private String DepartmentName;
		/**
		 * TCount arrives with the data and is separate from Teachers, so it can differ from
		 * getTeachers().size().
		 */
		private int TCount;
		private ArrayList<TeacherInfoItem> Teachers;

		public int getDepartmentID() {
			return DepartmentID;
		}

		public String getDepartmentName() {
			return DepartmentName;
		}

		public int getTCount() {
			return TCount;
		}

		public ArrayList<TeacherInfoItem> getTeachers() {
			return Teachers;
		}
	}

	/**
	 * Getters only; an unfilled teacher returns 0 for Userid and null for every string.
	 */
	public static class TeacherInfoItem {
		private int Userid;
		private String TName;
		private String TPos;
		private String TMobile;
		private String ClassName;
		private String Logo;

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
	}

	public static class ClassStudentInfo {
		private int ClassID;
		private String ClassName;
		/**
		 * SCount also sits beside Students and is not derived from it.
		 */
		private int SCount;
		private ArrayList<StudentInfoItem> Students;

		public int getClassID() {
			return ClassID;
		}

		public String getClassName() {
			return ClassName;
		}

		public int getSCount() {
			return SCount;
		}

		public ArrayList<StudentInfoItem> getStudents() {
			return Students;
		}
	}

	/**
	 * Student entry with a person id, name, logo and a member id string.
	 */
	public static class StudentInfoItem {
		private int PersonID;
		private String SName;
		private String Logo;
		private String Memberid;

		public int getPersonID() {
			return PersonID;
		}

		public String getSName() {
			return SName;
		}

		public String getLogo() {
			return Logo;
		}

		public String getMemberid() {
			return Memberid;
		}
	}
}
