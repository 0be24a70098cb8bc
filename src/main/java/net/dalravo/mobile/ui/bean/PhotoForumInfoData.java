/*
 * Gson target for photo comments. It has both a photoforuminfos list and a single photoforuminfo,
 * and either one may be null depending on which key the response carries.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 相片评论
 */
public class PhotoForumInfoData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<PhotoForumInfo> photoforuminfos;
	/**
	 * Bound separately from the list, so a response with one comment object fills only this field.
	 */
	private PhotoForumInfo photoforuminfo;

	public List<PhotoForumInfo> getPhotoforuminfos() {
		return photoforuminfos;
	}

	public PhotoForumInfo getPhotoforuminfo() {
		return photoforuminfo;
	}

	public static class PhotoForumInfo {
		private String Cname;
		private String Content;
		private String CreateTime;

		public String getCname() {
			return Cname;
		}

		public String getContent() {
			return Content;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
