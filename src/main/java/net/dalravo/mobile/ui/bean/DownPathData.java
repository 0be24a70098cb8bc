/*
 * Download-path response: an error code and a list of DownPath entries under commonreturn.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文件下载地址
 */
public class DownPathData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<DownPath> commonreturn;

	public List<DownPath> getCommonreturn() {
		return commonreturn;
	}

	public static class DownPath {
	}
}
