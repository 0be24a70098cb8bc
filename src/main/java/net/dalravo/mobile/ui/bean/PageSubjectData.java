/*
 * Gson target for the home subject list: an ErrorCode and subjects. Each PageSubject is
 * Serializable and carries an id, name, summary, update time and logo.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页主题列表
 */
public class PageSubjectData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<PageSubject> subjects;

	public ArrayList<PageSubject> getSubjects() {
		return subjects;
	}

	public static class PageSubject implements Serializable {
		private String SubjectID;
		private String SubjectName;
		private String Summary;
		private String UpdateTime;
		private String Logo;
		/**
		 * Not read from JSON in normal use. It is set through setPageSubjectPosition and travels
		 * with the object when it is serialised.
		 */
		private int pageSubjectPosition;

		public String getSubjectID() {
			return SubjectID;
		}

		public String getSubjectName() {
			return SubjectName;
		}

		public String getSummary() {
			return Summary;
		}

		public String getUpdateTime() {
			return UpdateTime;
		}

		public String getLogo() {
			return Logo;
		}

		public void setPageSubjectPosition(int pageSubjectPosition) {
			this.pageSubjectPosition = pageSubjectPosition;
		}
	}
}
