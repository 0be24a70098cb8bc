/*
 * Album photo response: an error code, a total count, a list of photos and one single photo, with
 * AlbumPhoto describing each picture. AlbumPhoto is Serializable, so a photo can be put whole into
 * an Intent extra or a Bundle.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册相片列表
 */
public class AlbumPhotoData {
	/**
	 * Gson maps the JSON key ErrorCode onto this lower-case field.
	 */
	@SerializedName("ErrorCode")
	public int errorCode;
	private int totalcount;
	private ArrayList<AlbumPhoto> photofileinfos;
	private AlbumPhoto photofileinfo;

	public int getTotalcount() {
		return totalcount;
	}

	public ArrayList<AlbumPhoto> getPhotofileinfos() {
		return photofileinfos;
	}

	public AlbumPhoto getPhotofileinfo() {
		return photofileinfo;
	}

	/**
	 * AlbumID, ThumbnailWebUrl and ForumCount are public, and the first two also have getters, so
	 * direct access and getter give the same value. No serialVersionUID is declared, so Java uses
	 * a default one computed from the class shape.
	 */
	public static class AlbumPhoto implements Serializable {
		public int AlbumID;
		private String Fuid;
		private String Name;
		private String FullName;
		public String ThumbnailWebUrl;
		public int ForumCount;
		private String CreateTime;
		private String longTime;

		public int getAlbumID() {
			return AlbumID;
		}

		public void setAlbumID(int albumID) {
			this.AlbumID = albumID;
		}

		public String getFuid() {
			return Fuid;
		}

		public void setFuid(String fuid) {
			this.Fuid = fuid;
		}

		public void setName(String name) {
			this.Name = name;
		}

		public String getFullName() {
			return FullName;
		}

		public String getThumbnailWebUrl() {
			return ThumbnailWebUrl;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public String getLongTime() {
			return longTime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}
	}
}
