/*
 * Grade structure list with an error code; each item pairs an int value with its display name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 年级结构
 */
public class GradeStructData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * The field name is capitalised, and getGradeStructs returns this list itself, not a copy.
	 */
	private ArrayList<GradeStructItem> GradeStructs;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<GradeStructItem> getGradeStructs() {
		return GradeStructs;
	}

	public static class GradeStructItem {
		private int value;
		private String name;

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}
}
