/*
 * Serializable value for one video, with its file name and path held in public fields and returned
 * by getters.
 */
package net.dalravo.mobile.album.kinder;

import java.io.Serializable;

/**
 * 一个班级视频，filepath 为 mp4 地址
 */
public class VideoData implements Serializable {
	public String filename;
	public String filepath;

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}
}
