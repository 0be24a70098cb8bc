/*
 * Gson target for a list of subject contents. Each PubDetail has a title, content and creation
 * time from JSON, plus firstIconUrl and longTime that callers can fill in afterwards.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 主题内容列表
 */
public class PubDetailData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<PubDetail> pubdetails;

	public ArrayList<PubDetail> getPubdetails() {
		return pubdetails;
	}

	public static class PubDetail {
		private String Title;
		private String Content;
		private String CreateTime;
		/**
		 * Has a setter, so it can be derived after parsing as well as read from a firstIconUrl
		 * key.
		 */
		private String firstIconUrl;
		/**
		 * Set after parsing through setLongTime, and not exposed by a getter here.
		 */
		private String longTime;

		public String getTitle() {
			return Title;
		}

		public String getContent() {
			return Content;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public String getFirstIconUrl() {
			return firstIconUrl;
		}

		public void setFirstIconUrl(String firstIconUrl) {
			this.firstIconUrl = firstIconUrl;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
	}
}
