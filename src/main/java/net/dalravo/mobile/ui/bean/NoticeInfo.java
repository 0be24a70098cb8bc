/*
 * Mutable, Serializable form of a notice. Its fields carry a Notice_ prefix, while NoticeClassInfo
 * uses unprefixed names for the same kind of data. Every field has a setter, so code can fill one
 * by hand as well as by parsing. Java serialisation of the whole object works because ArrayList
 * and ImgInfo are both Serializable.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条通知
 */
public class NoticeInfo implements Serializable {
	private int Notice_ID;
	private String Notice_Title;
	private String Notice_SendSign;
	private String Notice_CreateTime;
	private String Notice_Range;
	private String Notice_Content;
	/**
	 * Java serialisation writes this list and every ImgInfo in it along with the notice.
	 */
	private ArrayList<ImgInfo> Notice_ImgList;
	private int Notice_SendPersonID;
	/**
	 * The read and unread counts are separate ints. Nothing here keeps them consistent with each
	 * other or with a recipient total.
	 */
	private int Notice_ReadCount;
	private int Notice_UnReadCount;

	public int getNotice_ID() {
		return Notice_ID;
	}

	public void setNotice_ID(int notice_ID) {
		this.Notice_ID = notice_ID;
	}

	public String getNotice_Title() {
		return Notice_Title;
	}

	public void setNotice_Title(String notice_Title) {
		this.Notice_Title = notice_Title;
	}

	public String getNotice_SendSign() {
		return Notice_SendSign;
	}

	public void setNotice_SendSign(String notice_SendSign) {
		this.Notice_SendSign = notice_SendSign;
	}

	public String getNotice_CreateTime() {
		return Notice_CreateTime;
	}

	public void setNotice_CreateTime(String notice_CreateTime) {
		this.Notice_CreateTime = notice_CreateTime;
	}

	public String getNotice_Range() {
		return Notice_Range;
	}

	public void setNotice_Range(String notice_Range) {
		this.Notice_Range = notice_Range;
	}

	public String getNotice_Content() {
		return Notice_Content;
	}

	public void setNotice_Content(String notice_Content) {
		this.Notice_Content = notice_Content;
	}

	public ArrayList<ImgInfo> getNotice_ImgList() {
		return Notice_ImgList;
	}

	public void setNotice_ImgList(ArrayList<ImgInfo> notice_ImgList) {
		this.Notice_ImgList = notice_ImgList;
	}

	/**
	 * This value has a setter but no getter. It is still carried by Java serialisation and by
	 * field-based JSON mapping.
	 */
	public void setNotice_SendPersonID(int notice_SendPersonID) {
		this.Notice_SendPersonID = notice_SendPersonID;
	}

	public int getNotice_ReadCount() {
		return Notice_ReadCount;
	}

	public void setNotice_ReadCount(int notice_ReadCount) {
		this.Notice_ReadCount = notice_ReadCount;
	}

	public int getNotice_UnReadCount() {
		return Notice_UnReadCount;
	}

	public void setNotice_UnReadCount(int notice_UnReadCount) {
		this.Notice_UnReadCount = notice_UnReadCount;
	}
}
