/*
 * Gson target for recipe pictures: an ErrorCode and rinfos. Each entry has an int attachment id, a
 * picture URL and a creation time.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 食谱图片列表
 */
public class RecipePictureListData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<RecipePictureItem> rinfos;

	public ArrayList<RecipePictureItem> getRinfos() {
		return rinfos;
	}

	public static class RecipePictureItem {
		/**
		 * The field name keeps the spelling AttchmentId, which is also the JSON key it binds to.
		 */
		private int AttchmentId;
		private String Picurl;
		private String CreateTime;

		public int getAttchmentId() {
			return AttchmentId;
		}

		public String getPicurl() {
			return Picurl;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
