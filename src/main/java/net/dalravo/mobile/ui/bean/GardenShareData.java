/*
 * Shared-folder listing for a garden. fileInfo splits one directory's contents into subfolders in
 * childdir and files in upfileinfos.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 园所共享目录
 */
public class GardenShareData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * Null until filled, so callers must check it before reading childdir or upfileinfos.
	 */
	private FileInfo fileInfo;

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public static class FileInfo {
		private ArrayList<GardenShareFileDir> childdir;
		private ArrayList<GardenShareFile> upfileinfos;

		public ArrayList<GardenShareFileDir> getChilddir() {
			return childdir;
		}

		public ArrayList<GardenShareFile> getUpfileinfos() {
			return upfileinfos;
		}
	}

	public static class GardenShareFileDir {
		/**
		 * A subfolder, identified by an int id and shown by its name.
		 */
		private int did;
		private String foldname;

		public int getDid() {
			return did;
		}

		public String getFoldname() {
			return foldname;
		}
	}

	public static class GardenShareFile {
		/**
		 * Each file carries its extension, path and name as three separate strings.
		 */
		private String ext;
		private String filepath;
		private String filename;

		public String getExt() {
			return ext;
		}

		public String getFilepath() {
			return filepath;
		}

		public String getFilename() {
			return filename;
		}
	}
}
