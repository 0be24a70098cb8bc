/*
 * One day's teacher attendance: a day string plus its departments, each holding its own records.
 * The setters store the given list itself without copying it.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 一天的老师考勤，按部门分组
 */
public class TeacherAttendItem {
	private String dayTime;
	private ArrayList<TeacherAttendItemDepart> teacherDepartList;

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public ArrayList<TeacherAttendItemDepart> getTeacherDepartList() {
		return teacherDepartList;
	}

	public void setTeacherDepartList(ArrayList<TeacherAttendItemDepart> teacherDepartList) {
		this.teacherDepartList = teacherDepartList;
	}
}
