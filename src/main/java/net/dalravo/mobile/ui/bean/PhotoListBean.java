/*
 * Album list response with an ErrorCode and a totalcounts value. ErrorCode binds by field name
 * because it has no annotation. StudentInfobean describes one album.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 学生相册列表
 */
public class PhotoListBean {
	private int ErrorCode;
	private int totalcounts;

	public int getErrorCode() {
		return ErrorCode;
	}

	public int getTotalcounts() {
		return totalcounts;
	}

	/**
	 * Nested type with id, name, description, cover, album type and creation time. No field of the
	 * outer class refers to it.
	 */
	public static class StudentInfobean {
		private int ID;
		private String Name;
		private String Desc;
		private String Cover;
		private String AlbumType;
		private String CreateTime;

		public int getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}

		public String getDesc() {
			return Desc;
		}

		public String getCover() {
			return Cover;
		}

		public String getAlbumType() {
			return AlbumType;
		}

		public String getCreateTime() {
			return CreateTime;
		}
	}
}
