/*
 * Gson target for a garden's teacher swipe records on one date. Each record is a
 * TeacherRecordItem, the same type that TeacherAttendItemDepart lists hold.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 园所老师刷卡记录
 */
public class TeacherRecordsData {
	@SerializedName("ErrorCode")
	private int errorCode;
	private String date;
	private ArrayList<TeacherRecordItem> records;

	public int getErrorCode() {
		return errorCode;
	}

	public String getDate() {
		return date;
	}

	public ArrayList<TeacherRecordItem> getRecords() {
		return records;
	}
}
