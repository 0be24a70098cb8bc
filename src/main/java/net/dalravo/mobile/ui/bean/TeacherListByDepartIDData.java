/*
 * Gson target for one department's teacher list. ErrorCode is mapped onto a private field, and the
 * item type declares no fields.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 部门老师列表
 */
public class TeacherListByDepartIDData {
	@SerializedName("ErrorCode")
	private int errorCode;
	private ArrayList<TeacherListByDepartID> teacherlist;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<TeacherListByDepartID> getTeacherlist() {
		return teacherlist;
	}

	public static class TeacherListByDepartID {
	}
}
