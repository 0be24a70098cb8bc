/*
 * Parent-side class growth records: an error code and a list of ClassBBC entries.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 班级成长记录（家长）
 */
public class ClassBBCData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<ClassBBC> classbbcrecords;

	public ArrayList<ClassBBC> getClassbbcrecords() {
		return classbbcrecords;
	}

	public static class ClassBBC {
	}
}
