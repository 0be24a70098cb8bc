/*
 * Serializable login statistics for one class. It stores the student total, today's logged-in and
 * not-logged-in counts, the total used and unused counts, and the week and month login counts,
 * each count next to a names string. Values are kept as given: nothing checks that a count matches
 * its names or that today's two counts add up to the student total.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 幼儿园登录信息-班级
 */
public class ClientClassLoginListBean implements Serializable{
	
	private int classId;
	private String className;
	/**
	 * Capitalised field names differ from the setter parameters only in case, which is why the
	 * setters assign without this.
	 */
	private int TotalStudentCount; 	
	private int TodayLoginCount ;    	
	private String TodayLoginNames;  	
	private int TodayUnLoginCount ; 	
	private String TodayUnLoginNames; 	
	private int TotalUseCount;   
	private String TotalUseNames;  
	private int TotalUnUseCount ;    	
	private String TotalUnUseNames;  	
	private int WeekLoginCount ;     	
	private String WeekLoginNames;   	
	private int MonthLoginCount ;
	private String MonthLoginNames;
	
	/**
	 * The same fifteen fields, with the same names and types, appear in
	 * ClientGardenLoginListBean.ClistData, so a change to one layout leaves the other as it was.
	 */
	public int getClassId() {
		return classId;
	}
	public void setClassId(int classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public int getTotalStudentCount() {
		return TotalStudentCount;
	}
	public void setTotalStudentCount(int totalStudentCount) {
		TotalStudentCount = totalStudentCount;
	}
	public int getTodayLoginCount() {
		return TodayLoginCount;
	}
	public void setTodayLoginCount(int todayLoginCount) {
		TodayLoginCount = todayLoginCount;
	}
	public String getTodayLoginNames() {
		return TodayLoginNames;
	}
	public void setTodayLoginNames(String todayLoginNames) {
		TodayLoginNames = todayLoginNames;
	}
	public int getTodayUnLoginCount() {
		return TodayUnLoginCount;
	}
	public void setTodayUnLoginCount(int todayUnLoginCount) {
		TodayUnLoginCount = todayUnLoginCount;
	}
	public String getTodayUnLoginNames() {
		return TodayUnLoginNames;
	}
	public void setTodayUnLoginNames(String todayUnLoginNames) {
		TodayUnLoginNames = todayUnLoginNames;
	}
	public int getTotalUseCount() {
		return TotalUseCount;
	}
	public void setTotalUseCount(int totalUseCount) {
		TotalUseCount = totalUseCount;
	}
	public String getTotalUseNames() {
		return TotalUseNames;
	}
	public void setTotalUseNames(String totalUseNames) {
		TotalUseNames = totalUseNames;
	}
	public int getTotalUnUseCount() {
		return TotalUnUseCount;
	}
	public void setTotalUnUseCount(int totalUnUseCount) {
		TotalUnUseCount = totalUnUseCount;
	}
	public String getTotalUnUseNames() {
		return TotalUnUseNames;
	}
	public void setTotalUnUseNames(String totalUnUseNames) {
		TotalUnUseNames = totalUnUseNames;
	}
	public int getWeekLoginCount() {
		return WeekLoginCount;
	}
	public void setWeekLoginCount(int weekLoginCount) {
		WeekLoginCount = weekLoginCount;
	}
	public String getWeekLoginNames() {
		return WeekLoginNames;
	}
	public void setWeekLoginNames(String weekLoginNames) {
		WeekLoginNames = weekLoginNames;
	}
	public int getMonthLoginCount() {
		return MonthLoginCount;
	}
	public void setMonthLoginCount(int monthLoginCount) {
		MonthLoginCount = monthLoginCount;
	}
	public String getMonthLoginNames() {
		return MonthLoginNames;
	}
	public void setMonthLoginNames(String monthLoginNames) {
		MonthLoginNames = monthLoginNames;
	}


}
