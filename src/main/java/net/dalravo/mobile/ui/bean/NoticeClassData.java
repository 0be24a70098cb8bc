/*
 * Gson target for a paged notice list. It holds a private ErrorCode read through getErrorCode, a
 * totalcount for the whole result, and the data entries of NoticeClassInfo received.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 园所老师通知列表
 */
public class NoticeClassData {
	@SerializedName("ErrorCode")
	private int errorCode;
	private int totalcount;
	private ArrayList<NoticeClassInfo> data;

	public int getErrorCode() {
		return errorCode;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public ArrayList<NoticeClassInfo> getData() {
		return data;
	}
}
