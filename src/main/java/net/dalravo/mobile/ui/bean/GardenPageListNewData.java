/*
 * Newer template pages for growth archives: an error code and a pagelist of GardenPageListNew
 * entries.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 成长档案模板页（新）
 */
public class GardenPageListNewData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<GardenPageListNew> pagelist;

	public ArrayList<GardenPageListNew> getPagelist() {
		return pagelist;
	}

	public static class GardenPageListNew {
	}
}
