/*
 * Read-only view of one parsed notice: id, title, sender sign, date, range, content, attachments,
 * sender id, and read and unread counts. Field names without a prefix double as the JSON keys.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 园所老师通知
 */
public class NoticeClassInfo {
	private int NoticeId;
	private String Title;
	private String SendSign;
	private String DateTime;
	private String Range;
	private String Content;
	/**
	 * Attachments reuse ImgInfo. The list stays null when the Notice_ImgList key is missing.
	 */
	private ArrayList<ImgInfo> Notice_ImgList;
	private int SendId;
	private int ReadCount;
	private int UnReadCount;

	public int getNoticeId() {
		return NoticeId;
	}

	public String getTitle() {
		return Title;
	}

	public String getSendSign() {
		return SendSign;
	}

	public String getDateTime() {
		return DateTime;
	}

	public String getRange() {
		return Range;
	}

	public String getContent() {
		return Content;
	}

	public ArrayList<ImgInfo> getNotice_ImgList() {
		return Notice_ImgList;
	}

	public int getSendId() {
		return SendId;
	}

	public int getReadCount() {
		return ReadCount;
	}

	public int getUnReadCount() {
		return UnReadCount;
	}
}
