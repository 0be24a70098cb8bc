/*
 * Gson target for missed card-swipe records. rds groups the records by date, and each group lists
 * entries with a class id, class name and student name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 幼儿未刷卡记录
 */
public class Records {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<RecordItem> rds;

	public ArrayList<RecordItem> getRds() {
		return rds;
	}

	/**
	 * One date together with the norecords entries for that date.
	 */
	public static class RecordItem {
		private String date;
		private ArrayList<Record> norecords;

		public String getDate() {
			return date;
		}

		public ArrayList<Record> getNorecords() {
			return norecords;
		}
	}

	/**
	 * One entry inside a date group.
	 */
	public static class Record {
		private int classid;
		private String classname;
		private String studentname;

		public int getClassid() {
			return classid;
		}

		public String getClassname() {
			return classname;
		}

		public String getStudentname() {
			return studentname;
		}
	}
}
