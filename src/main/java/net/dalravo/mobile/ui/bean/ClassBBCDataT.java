/*
 * Teacher-side class growth records: the record list plus completed and edited counts, which
 * getClassBBCDataList can pack into a separate ClassBBCDataList.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 班级成长记录（老师）
 */
public class ClassBBCDataT {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<ClassBBC> classbbcrecords;
	private int completecounts;
	private int editcount;

	public ArrayList<ClassBBC> getClassbbcrecords() {
		return classbbcrecords;
	}

	public int getCompletecounts() {
		return completecounts;
	}

	public int getEditcount() {
		return editcount;
	}

	/**
	 * Builds a new holder from the arguments, not from this object's fields, and keeps the same
	 * list reference. For example, passing 5 and 2 gives getCompletecounts 5 and getEditcount 2.
	 */
	public ClassBBCDataList getClassBBCDataList(ArrayList<ClassBBC> classbbcrecords,
			int completecounts, int editcount) {
		ClassBBCDataList dataList = new ClassBBCDataList();
		dataList.classbbcrecords = classbbcrecords;
		dataList.completecounts = completecounts;
		dataList.editcount = editcount;
		return dataList;
	}

	public static class ClassBBC {
	}

	public static class ClassBBCDataList {
		private ArrayList<ClassBBC> classbbcrecords;
		private int completecounts;
		private int editcount;

		public ArrayList<ClassBBC> getClassbbcrecords() {
			return classbbcrecords;
		}

		public int getCompletecounts() {
			return completecounts;
		}

		public int getEditcount() {
			return editcount;
		}
	}
}
