/*
 * Carries only an error code, read from the JSON key ErrorCode.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 按发送人查询的公告
 */
public class AnnoucementBySender {
	@SerializedName("ErrorCode")
	public int errorCode;
}
