/*
 * Describes one image or video file: URL, keys, creation time, name, path and size. It is
 * Serializable, so it can travel inside other Serializable objects such as NoticeInfo. A
 * field-based JSON mapper writes its capitalised field names as the keys.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 图片或视频文件信息，也会转成 JSON 发给服务器
 */
public class ImgInfo implements Serializable {
	/**
	 * The leading capitals are part of the key names a field-based mapper reads and writes, so
	 * renaming a field changes the JSON.
	 */
	private String ImgUrl;
	private String ImgFileKey;
	private String ImgCreateTime;
	private String FileKey;
	private String FileName;
	private String FilePath;
	/**
	 * Being an int, it holds values up to Integer.MAX_VALUE. The unit is whatever the caller
	 * stores.
	 */
	private int FileSize;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getImgFileKey() {
		return ImgFileKey;
	}

	public void setImgFileKey(String imgFileKey) {
		this.ImgFileKey = imgFileKey;
	}

	public String getImgCreateTime() {
		return ImgCreateTime;
	}

	public void setImgCreateTime(String imgCreateTime) {
		this.ImgCreateTime = imgCreateTime;
	}

	public String getFileKey() {
		return FileKey;
	}

	public void setFileKey(String fileKey) {
		this.FileKey = fileKey;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		this.FileName = fileName;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}

	public int getFileSize() {
		return FileSize;
	}

	public void setFileSize(int fileSize) {
		this.FileSize = fileSize;
	}
}
