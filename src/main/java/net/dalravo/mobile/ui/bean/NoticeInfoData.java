/*
 * Gson target for a notice list: an ErrorCode, a totalcount for the whole result, and the
 * NoticeInfo entries received in data.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 收到或发出的通知列表
 */
public class NoticeInfoData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private int totalcount;
	private ArrayList<NoticeInfo> data;

	public int getTotalcount() {
		return totalcount;
	}

	public ArrayList<NoticeInfo> getData() {
		return data;
	}
}
