/*
 * Points history: an error code and a list of entries, each with an action text, a point value and
 * a creation time.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 积分记录
 */
public class GiftHistoryList {
	public int ErrorCode;
	private ArrayList<GiftList> data;

	public ArrayList<GiftList> getData() {
		return data;
	}

	public static class GiftList {
		public String ActionDesc;
		public int Point;
		private String CreateTime;

		public int getPoint() {
			return Point;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
