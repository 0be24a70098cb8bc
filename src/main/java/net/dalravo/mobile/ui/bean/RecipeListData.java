/*
 * Gson target for a recipe list: an ErrorCode and rinfos. Each entry has a createtime from JSON
 * and a longTime set by callers.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 食谱列表
 */
public class RecipeListData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<RecipeListItem> rinfos;

	public ArrayList<RecipeListItem> getRinfos() {
		return rinfos;
	}

	public static class RecipeListItem {
		private String createtime;
		/**
		 * Filled through setLongTime after parsing, and not read back here.
		 */
		private String longTime;

		public String getCreatetime() {
			return createtime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
	}
}
