/*
 * One day's attendance summary: the day, the total number of children, an absence count and a
 * per-class breakdown as AbsenceClassItem entries.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 一天的幼儿考勤统计
 */
public class AttendanceInfoItem {
	private String dayTime;
	private int totalNum;
	/**
	 * The absence count is a String while totalNum is an int, so any arithmetic between them needs
	 * the count parsed first.
	 */
	private String absenceCount;
	private ArrayList<AbsenceClassItem> absenceClassItems;

	public String getDayTime() {
		return dayTime;
	}

	public void setDayTime(String dayTime) {
		this.dayTime = dayTime;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getAbsenceCount() {
		return absenceCount;
	}

	public void setAbsenceCount(String absenceCount) {
		this.absenceCount = absenceCount;
	}

	public ArrayList<AbsenceClassItem> getAbsenceClassItems() {
		return absenceClassItems;
	}

	public void setAbsenceClassItems(ArrayList<AbsenceClassItem> absenceClassItems) {
		this.absenceClassItems = absenceClassItems;
	}
}
