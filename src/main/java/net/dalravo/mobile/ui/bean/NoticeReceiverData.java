/*
 * Gson target for a notice reader list: an ErrorCode plus noticereceivers. Each entry gives a job,
 * name, department id and name, and class id and name.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 通知的阅读名单
 */
public class NoticeReceiverData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * Stays null when the key is absent, so check it before grouping the entries.
	 */
	private ArrayList<NoticeReceiverItem> noticereceivers;

	public ArrayList<NoticeReceiverItem> getNoticereceivers() {
		return noticereceivers;
	}

	public static class NoticeReceiverItem {
		private String Job;
		private String Cname;
		/**
		 * Department and class ids are ints, so Gson fails on non-numeric values for these keys.
		 */
		private int Departmentid;
		private String Departmentname;
		private int Classid;
		private String Classname;

		public String getJob() {
			return Job;
		}

		public String getCname() {
			return Cname;
		}

		public int getDepartmentid() {
			return Departmentid;
		}

		public String getDepartmentname() {
			return Departmentname;
		}

		public int getClassid() {
			return Classid;
		}

		public String getClassname() {
			return Classname;
		}
	}
}
