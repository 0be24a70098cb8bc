/*
 * Holds only the ErrorCode value that Gson maps from a response.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 成长足迹的时间列表
 */
public class GrowTimeListData {
	@SerializedName("ErrorCode")
	public int errorCode;
}
