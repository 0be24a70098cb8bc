/*
 * Gson target with an ErrorCode and a subjects list. Subject declares no fields, so the entries
 * are empty.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专家主题列表
 */
public class SNSSubjects {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<Subject> subjects;

	public List<Subject> getSubjects() {
		return subjects;
	}

	public static class Subject {
	}
}
