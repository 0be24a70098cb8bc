/*
 * Attendance for one department within a day: its id and name, a teacher count and the swipe
 * records.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 一个部门的老师考勤
 */
public class TeacherAttendItemDepart {
	private int departId;
	private String departName;
	/**
	 * The count is stored apart from the record list, so nothing here keeps it equal to that
	 * list's size. Whoever fills this object must set both values.
	 */
	private int teacherNum;
	private ArrayList<TeacherRecordItem> teacherRecordList;

	public int getDepartId() {
		return departId;
	}

	public void setDepartId(int departId) {
		this.departId = departId;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public int getTeacherNum() {
		return teacherNum;
	}

	public void setTeacherNum(int teacherNum) {
		this.teacherNum = teacherNum;
	}

	public ArrayList<TeacherRecordItem> getTeacherRecordList() {
		return teacherRecordList;
	}

	public void setTeacherRecordList(ArrayList<TeacherRecordItem> teacherRecordList) {
		this.teacherRecordList = teacherRecordList;
	}
}
