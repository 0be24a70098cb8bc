/*
 * Album responses under one error code: a class album list, a list pairing each album with its
 * files, and a single album. Each part stays null unless the response filled it.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册
 */
public class UserAlbumData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<UserAlbum> classalbumlist;
	private ArrayList<UserA> gplist;
	private UserAlbum album;

	public ArrayList<UserAlbum> getClassalbumlist() {
		return classalbumlist;
	}

	public ArrayList<UserA> getGplist() {
		return gplist;
	}

	public UserAlbum getAlbum() {
		return album;
	}

	/**
	 * Serializable, so an album can be sent back as the "data" extra; CreateAlbumFragmentActivity
	 * puts it into its result Bundle this way.
	 */
	public static class UserAlbum implements Serializable {
		public int ID;
		public String Name;
		public String Fuid;

		public int getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}
	}

	public static class UserA {
		private UserAlbum album;
		private ArrayList<FileData> files;

		public UserAlbum getAlbum() {
			return album;
		}

		public ArrayList<FileData> getFiles() {
			return files;
		}
	}

	public static class FileData {
		private String CreateTime;
		/**
		 * longTime has a setter while CreateTime does not, so longTime can be filled in after the
		 * object is loaded.
		 */
		private String longTime;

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
