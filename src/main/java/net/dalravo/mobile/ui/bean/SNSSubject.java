/*
 * Gson target with an ErrorCode and one subject. Subject declares no fields, so it carries no
 * data.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 专家主题详情
 */
public class SNSSubject {
	@SerializedName("ErrorCode")
	public int errorCode;
	private Subject subject;

	public Subject getSubject() {
		return subject;
	}

	public static class Subject {
	}
}
