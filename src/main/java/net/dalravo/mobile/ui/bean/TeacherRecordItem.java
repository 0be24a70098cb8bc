/*
 * One swipe record with a department id, a teacher name and a time kept as a string, all
 * read-only.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 一位老师当天的刷卡记录
 */
public class TeacherRecordItem {
	private int DepartmentID;
	private String TeacherName;
	private String RecordTime;

	public int getDepartmentID() {
		return DepartmentID;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public String getRecordTime() {
		return RecordTime;
	}
}
