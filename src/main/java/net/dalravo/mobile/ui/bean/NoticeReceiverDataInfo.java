/*
 * Pairs a list of group headers with a list of member lists, kept index-aligned:
 * connectNameList.get(i) heads noticeReceiverNameList.get(i). The caller fills both through the
 * setters, and nothing here checks that the sizes match.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 按分组整理后的阅读名单：标题列表和各组名单一一对应
 */
public class NoticeReceiverDataInfo {
	private ArrayList<NoticeReceiverInfo> connectNameList;
	private ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList;

	public ArrayList<NoticeReceiverInfo> getConnectNameList() {
		return connectNameList;
	}

	public void setConnectNameList(ArrayList<NoticeReceiverInfo> connectNameList) {
		this.connectNameList = connectNameList;
	}

	public ArrayList<ArrayList<NoticeReceiverInfo>> getNoticeReceiverNameList() {
		return noticeReceiverNameList;
	}

	public void setNoticeReceiverNameList(ArrayList<ArrayList<NoticeReceiverInfo>> noticeReceiverNameList) {
		this.noticeReceiverNameList = noticeReceiverNameList;
	}
}
