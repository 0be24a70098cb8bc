/*
 * Teacher notices for a garden: an error code and a list of items, each with the sender's logo and
 * name, the class, a time and the content.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 园所老师通知
 */
public class ClassNotifyData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<ClassNotifyItem> data;

	public ArrayList<ClassNotifyItem> getData() {
		return data;
	}

	/**
	 * Serializable, so an item can be handed whole to another screen in a Bundle; all five fields
	 * are strings.
	 */
	public static class ClassNotifyItem implements Serializable {
		private String SendLogo;
		private String SendName;
		private String ClassName;
		private String DateTime;
		private String Content;

		public String getSendLogo() {
			return SendLogo;
		}

		public String getSendName() {
			return SendName;
		}

		public String getClassName() {
			return ClassName;
		}

		public String getDateTime() {
			return DateTime;
		}

		public String getContent() {
			return Content;
		}
	}
}
