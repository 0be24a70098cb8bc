/*
 * Groups the local images of one directory with its name and path so they can be shown by folder.
 * The list is stored as given.
 */
package net.dalravo.mobile.album;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地一个目录下的图片。dir 带结尾的 "/"，是分组的依据
 */
public class AlbumInfoList implements Serializable {
	private String dirName;
	private String dir;
	private ArrayList<AlbumItemInfo> infoList;

	public AlbumInfoList(String dirName, String dir, ArrayList<AlbumItemInfo> infoList) {
		this.dirName = dirName;
		this.dir = dir;
		this.infoList = infoList;
	}

	public String getDir() {
		return dir;
	}

	public ArrayList<AlbumItemInfo> getInfoList() {
		return infoList;
	}
}
