/*
 * Serializable leave record with public fields and matching getters and setters. toString prints
 * every field in declaration order. Dates and type are kept as plain strings, and no value is
 * checked.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

public class LeaveInfo implements Serializable {
	/**
	 * The fields are public, so callers may bypass the accessors; each setter only assigns.
	 */
	public int Leave_Id;
	public int Leave_Uid;
	public String Leave_Name;
	public String Leave_Desc;
	/**
	 * Start, end and record dates are stored as given, with no parsing, format check or ordering
	 * rule between start and end.
	 */
	public String Leave_StartDate;
	public String Leave_EndDate;
	public String Leave_Type;
	/**
	 * Read status is a bare int, and no range is enforced.
	 */
	public int Leave_ReadStatus;
	public String Leave_Date;
	
	/**
	 * Assigns each argument to the field of the same name, in parameter order.
	 */
	public LeaveInfo(int leave_Id, int leave_Uid, String leave_Name,
			String leave_Desc, String leave_StartDate, String leave_EndDate,
			String leave_Type, int leave_ReadStatus, String leave_Date) {
		super();
		Leave_Id = leave_Id;
		Leave_Uid = leave_Uid;
		Leave_Name = leave_Name;
		Leave_Desc = leave_Desc;
		Leave_StartDate = leave_StartDate;
		Leave_EndDate = leave_EndDate;
		Leave_Type = leave_Type;
		Leave_ReadStatus = leave_ReadStatus;
		Leave_Date = leave_Date;
	}
	
	/**
	 * Leaves every field at its default (0 or null) for code that fills them through the setters.
	 */
	public LeaveInfo() {
		super();
	}
	
	public int getLeave_Id() {
		return Leave_Id;
	}
	public void setLeave_Id(int leave_Id) {
		Leave_Id = leave_Id;
	}
	public int getLeave_Uid() {
		return Leave_Uid;
	}
	public void setLeave_Uid(int leave_Uid) {
		Leave_Uid = leave_Uid;
	}
	public String getLeave_Name() {
		return Leave_Name;
	}
	public void setLeave_Name(String leave_Name) {
		Leave_Name = leave_Name;
	}
	public String getLeave_Desc() {
		return Leave_Desc;
	}
	public void setLeave_Desc(String leave_Desc) {
		Leave_Desc = leave_Desc;
	}
	public String getLeave_StartDate() {
		return Leave_StartDate;
	}
	public void setLeave_StartDate(String leave_StartDate) {
		Leave_StartDate = leave_StartDate;
	}
	public String getLeave_EndDate() {
		return Leave_EndDate;
	}
	public void setLeave_EndDate(String leave_EndDate) {
		Leave_EndDate = leave_EndDate;
	}
	public String getLeave_Type() {
		return Leave_Type;
	}
	public void setLeave_Type(String leave_Type) {
		Leave_Type = leave_Type;
	}
	public int getLeave_ReadStatus() {
		return Leave_ReadStatus;
	}
	public void setLeave_ReadStatus(int leave_ReadStatus) {
		Leave_ReadStatus = leave_ReadStatus;
	}
	public String getLeave_Date() {
		return Leave_Date;
	}
	public void setLeave_Date(String leave_Date) {
		Leave_Date = leave_Date;
	}
	
	/**
	 * Lists all nine fields, so sensitive text in the name or description appears wherever the
	 * object is logged.
	 */
	@Override
	public String toString() {
		return "LeaveInfo [Leave_Id=" + Leave_Id + ", Leave_Uid=" + Leave_Uid
				+ ", Leave_Name=" + Leave_Name + ", Leave_Desc=" + Leave_Desc
				+ ", Leave_StartDate=" + Leave_StartDate + ", Leave_EndDate="
				+ Leave_EndDate + ", Leave_Type=" + Leave_Type
				+ ", Leave_ReadStatus=" + Leave_ReadStatus + ", Leave_Date="
				+ Leave_Date + "]";
	}
	
	
	
}
