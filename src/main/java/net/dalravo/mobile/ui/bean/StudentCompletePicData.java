/*
 * Gson target for a response that carries an error code and a list of uploaded files; the item
 * type declares no fields.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 学生完成的成长档案图片
 */
public class StudentCompletePicData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<StudentCompletePic> upfiles;

	public ArrayList<StudentCompletePic> getUpfiles() {
		return upfiles;
	}

	public static class StudentCompletePic {
	}
}
