/*
 * One row of the share list for either kind: a folder uses did, a file uses ext, filePath and
 * fileName, and isFile says which.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 共享列表的一项：目录或文件
 */
public class GardenShareItem {
	/**
	 * Defaults to false, so an item counts as a file only after setIsFile(true).
	 */
	private boolean isFile;
	private int did;
	private String ext;
	private String filePath;
	private String fileName;

	public boolean isFile() {
		return isFile;
	}

	public void setIsFile(boolean isFile) {
		this.isFile = isFile;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
