/*
 * A list of advertisements, each with a title, a cover and a link, all exposed only through
 * getters.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 广告列表
 */
public class AdvertisementListData {
	private ArrayList<Advertisement> data;

	public ArrayList<Advertisement> getData() {
		return data;
	}

	public static class Advertisement {
		private String title;
		private String cover;
		private String link;

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getLink() {
			return link;
		}
	}
}
