/*
 * Gson target for a response with an ErrorCode and a footprints list. Each nested GrowthRecord
 * exposes a title, image URL and creation time as read-only strings.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 成长记录
 */
public class GrowthRecordData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * Bound to the JSON key footprints by field name. It stays null when the key is absent.
	 */
	private List<GrowthRecord> footprints;

	public List<GrowthRecord> getFootprints() {
		return footprints;
	}

	public static class GrowthRecord {
		private String Title;
		private String ImageUrl;
		private String CreateTime;

		public String getTitle() {
			return Title;
		}

		public String getImageUrl() {
			return ImageUrl;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
