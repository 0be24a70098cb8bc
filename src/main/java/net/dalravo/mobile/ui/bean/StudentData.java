/*
 * Gson target for a response that carries an error code and a list of students; the item type
 * declares no fields.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 班级学生列表
 */
public class StudentData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<Student> mobileitemstudents;

	public ArrayList<Student> getMobileitemstudents() {
		return mobileitemstudents;
	}

	public static class Student {
	}
}
