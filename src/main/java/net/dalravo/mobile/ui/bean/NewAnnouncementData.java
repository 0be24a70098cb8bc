/*
 * Gson target that carries an ErrorCode and a count, read through getCount.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 新通知数
 */
public class NewAnnouncementData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private int count;

	public int getCount() {
		return count;
	}
}
