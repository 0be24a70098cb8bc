/*
 * Points-shop goods response: an error code and a list of Bargain entries under data.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 积分商品列表
 */
public class GoodListData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<Bargain> data;

	public ArrayList<Bargain> getData() {
		return data;
	}

	public static class Bargain {
	}
}
