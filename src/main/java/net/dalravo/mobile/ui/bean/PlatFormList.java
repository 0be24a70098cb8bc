/*
 * Response holding a data list of PlatForm entries, each with a PlatFormKey.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 资讯平台列表
 */
public class PlatFormList {
	private List<PlatForm> data;

	public List<PlatForm> getData() {
		return data;
	}

	public static class PlatForm {
		private String PlatFormKey;

		public String getPlatFormKey() {
			return PlatFormKey;
		}
	}
}
