/*
 * Holds only the ErrorCode value that Gson maps from a response.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 签退结果
 */
public class StudentCardRecordData {
	@SerializedName("ErrorCode")
	public int errorCode;
}
