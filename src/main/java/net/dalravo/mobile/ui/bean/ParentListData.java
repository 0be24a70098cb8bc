/*
 * Gson target for a parent list: an ErrorCode and parents. Each Parent exposes an int id, name,
 * relation, avatar and phone number as read-only values.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学生的家长列表
 */
public class ParentListData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private List<Parent> parents;

	public List<Parent> getParents() {
		return parents;
	}

	/**
	 * Fields bind by name, so the JSON keys must be the lowercase id, name, relation, avatar and
	 * tel.
	 */
	public static class Parent {
		private int id;
		private String name;
		private String relation;
		private String avatar;
		private String tel;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRelation() {
			return relation;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getTel() {
			return tel;
		}
	}
}
