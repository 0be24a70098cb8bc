/*
 * Gson model of an album's photos: a total count and a list of date groups. Each group holds its
 * indate and its photos, and each photo carries a key, file name, original path and thumbnail URL.
 * Callers walk datas, then each Tag's datas, to reach single photos.
 */
package net.dalravo.mobile.album.kinder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册照片（GetAlbumPhotos），按日期分组
 */
public class KinderPhotoBean implements Serializable {
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	// 照片总数
	public int count;
	public ArrayList<Tag> datas;

	public ArrayList<Tag> getDatas() {
		return datas;
	}

	// 一天的照片
	public static class Tag implements Serializable {
		/**
		 * Kept as the raw string from the reply; nothing here parses it as a date.
		 */
		public String indate;
		public ArrayList<KinderPhoto> datas;

		public String getIndate() {
			return indate;
		}

		public ArrayList<KinderPhoto> getDatas() {
			return datas;
		}

		public static class KinderPhoto implements Serializable {
			public String filekey;
			public String filename;
			public String filepath; // 原图
			public String thumburl; // 缩略图，带 @200w_200h 后缀

			public String getFilekey() {
				return filekey;
			}

			public String getFilepath() {
				return filepath;
			}

			public String getThumburl() {
				return thumburl;
			}
		}
	}
}
