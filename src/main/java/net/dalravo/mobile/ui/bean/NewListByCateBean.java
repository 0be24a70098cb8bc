/*
 * Wraps a data list whose entries inherit every field and accessor of NewInfo, so each entry can
 * be used as a NewInfo.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

/**
 * 按分类取的资讯列表
 */
public class NewListByCateBean {
	public List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	/** 列表里的一条资讯，字段同 NewInfo（fastjson 取公有字段） */
	public static class DataBean extends NewInfo {
	}
}
