/*
 * Gson maps the student album list reply onto this: the error code and text, the total count and
 * the albums as KinderAlbum items.
 */
package net.dalravo.mobile.album.kinder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生相册列表（GetUserAlbumByTeacher）
 */
public class ChildAlbumData implements Serializable {
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public int totalcounts;
	public ArrayList<KinderAlbumBean.KinderAlbum> albums;
}
