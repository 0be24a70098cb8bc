/*
 * Gson model of the shared reply for photo and album changes: an error code and text, plus a
 * commonreturn that holds a boolean, an int and a string result. UpdateAlbumActivity treats the
 * reply as a success only when the error code is 0 and boolvalue is true.
 */
package net.dalravo.mobile.album.kinder;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 删除、移动、复制、分配照片和创建相册的返回
 */
public class DeletePhotoData implements Serializable {
	@SerializedName("ErrorCode")
	public int errorCode;
	@SerializedName("ErrorInfo")
	public String errorInfo;
	public Commonreturn commonreturn;

	public int getErrorCode() {
		return errorCode;
	}

	public Commonreturn getCommonreturn() {
		return commonreturn;
	}

	/**
	 * Stays null in the parent when the reply has no commonreturn, so callers check it before
	 * reading.
	 */
	public static class Commonreturn implements Serializable {
		public boolean boolvalue;
		public int intvalue;
		public String stringvalue;

		public boolean isBoolvalue() {
			return boolvalue;
		}

		public int getIntvalue() {
			return intvalue;
		}

		public String getStringvalue() {
			return stringvalue;
		}
	}
}
