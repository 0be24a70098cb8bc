/*
 * Holds only the ErrorCode that Gson maps from the response.
 */
package net.dalravo.mobile.api;

import com.google.gson.annotations.SerializedName;

/**
 * GetGardenRecord 的返回，调用者自己检查 errorCode
 */
public class Attendance {
	@SerializedName("ErrorCode")
	public int errorCode;
}
