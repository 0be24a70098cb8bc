/*
 * One day of videos: indatel as sent by the server plus its VideoData list; both types are
 * Serializable, so they serialize together.
 */
package net.dalravo.mobile.album.kinder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一天的班级视频
 */
public class VideoListData implements Serializable {
	public String indatel;
	public ArrayList<VideoData> datas;

	public String getIndatel() {
		return indatel;
	}

	public ArrayList<VideoData> getDatas() {
		return datas;
	}
}
