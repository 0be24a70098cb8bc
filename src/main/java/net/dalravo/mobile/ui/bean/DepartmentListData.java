/*
 * A garden's department list with an error code. Each entry has a department id, a name and the
 * garden id.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 园所部门列表
 */
public class DepartmentListData {
	/**
	 * Private, unlike the public errorCode in the other responses, so it can be read only through
	 * getErrorCode.
	 */
	@SerializedName("ErrorCode")
	private int errorCode;
	private ArrayList<DepartmentList> departmentinfos;

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<DepartmentList> getDepartmentinfos() {
		return departmentinfos;
	}

	public static class DepartmentList {
		private String did;
		private String dname;
		private int gid;

		public String getDid() {
			return did;
		}

		public String getDname() {
			return dname;
		}

		public int getGid() {
			return gid;
		}
	}
}
