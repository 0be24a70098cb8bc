/*
 * Teacher-side garden growth records: an error code and one entry per class with its completed and
 * edited counts.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 园所成长记录（老师）
 */
public class GardenBBCDataT {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<GardenBBC> gardenbbcrecords;

	public List<GardenBBC> getGardenbbcrecords() {
		return gardenbbcrecords;
	}

	/**
	 * Read-only entry; a new instance gives a null name and zero counts.
	 */
	public static class GardenBBC {
		private String classname;
		private int completecounts;
		private int editcount;

		public String getClassname() {
			return classname;
		}

		public int getCompletecounts() {
			return completecounts;
		}

		public int getEditcount() {
			return editcount;
		}
	}
}
