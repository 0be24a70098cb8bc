/*
 * Expert list response: an error code from the key ErrorCode and a list of Expert entries.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专家列表
 */
public class ExpertData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<Expert> experts;

	public List<Expert> getExperts() {
		return experts;
	}

	public static class Expert {
	}
}
