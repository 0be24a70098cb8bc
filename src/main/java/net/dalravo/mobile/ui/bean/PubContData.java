/*
 * Gson target with an ErrorCode and a pubcons list. PubCont declares no fields, so the entries
 * carry no data.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 主题发布内容
 */
public class PubContData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<PubCont> pubcons;

	public List<PubCont> getPubcons() {
		return pubcons;
	}

	public static class PubCont {
	}
}
