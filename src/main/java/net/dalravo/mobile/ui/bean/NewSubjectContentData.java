/*
 * Holds only the ErrorCode value that Gson maps from a response.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 新的主题内容
 */
public class NewSubjectContentData {
	@SerializedName("ErrorCode")
	public int errorCode;
}
