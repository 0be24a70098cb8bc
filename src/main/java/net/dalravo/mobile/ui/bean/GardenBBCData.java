/*
 * Parent-side garden growth records: an error code and a GardenBBC list.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 园所成长记录（家长）
 */
public class GardenBBCData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<GardenBBC> gardenbbcrecords;

	public List<GardenBBC> getGardenbbcrecords() {
		return gardenbbcrecords;
	}

	public static class GardenBBC {
	}
}
