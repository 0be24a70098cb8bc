/*
 * Growth-archive template pages: an error code and a list of templates, each with a list name, a
 * guid and a photo URL.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 成长档案模板页
 */
public class GardenTemplateData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<GardenTemplate> pagelist;

	public ArrayList<GardenTemplate> getPagelist() {
		return pagelist;
	}

	/**
	 * listname can be read and written, while guid comes with the data and has no setter.
	 */
	public static class GardenTemplate {
		private String listname;
		private String guid;
		private String photoUrl;

		public String getListname() {
			return listname;
		}

		public void setListname(String listname) {
			this.listname = listname;
		}

		public String getGuid() {
			return guid;
		}

		public void setPhotoUrl(String photoUrl) {
			this.photoUrl = photoUrl;
		}
	}
}
