/*
 * Gson target with an ErrorCode and a personinfo object, of which only Logo is read.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 个人资料
 */
public class PersonData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private Person personinfo;

	public Person getPersoninfo() {
		return personinfo;
	}

	public static class Person {
		private String Logo;

		public String getLogo() {
			return Logo;
		}
	}
}
