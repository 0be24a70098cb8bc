/*
 * An error code plus a list of child gardens, each a gid and a name with getters and setters.
 * @EBean marks the class as an AndroidAnnotations bean.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;
import com.googlecode.androidannotations.annotations.EBean;

import java.util.ArrayList;

/**
 * 下属园列表；gardeninfos 为 null 表示还没取过
 */
@EBean
public class ChildGardenListData {
	@SerializedName("ErrorCode")
	public int errorCode;
	/**
	 * There is no setter for this list, so an instance that was never deserialized keeps it null.
	 */
	private ArrayList<ChildGardenInfo> gardeninfos;

	public ArrayList<ChildGardenInfo> getGardeninfos() {
		return gardeninfos;
	}

	public static class ChildGardenInfo {
		private int gid;
		private String gname;

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}
	}
}
