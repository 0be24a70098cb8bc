/*
 * Describes one image on an upload screen: an id, a path, and a flag that tells whether the path
 * is a local file or an already uploaded remote address.
 */
package net.dalravo.mobile.album;

import java.io.Serializable;

/**
 * 一张待上传或已上传的图片。clouded 为 true 时 path 是网络地址，否则是本地文件路径
 */
public class AlbumItemInfo implements Serializable {
	private String id;
	private String path;
	private boolean clouded;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isClouded() {
		return clouded;
	}

	public void setClouded(boolean clouded) {
		this.clouded = clouded;
	}
}
