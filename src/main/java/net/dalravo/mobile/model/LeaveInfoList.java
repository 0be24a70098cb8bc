/*
 * Wraps a leave-list response: an error code, its text and a list of LeaveInfo. The getters return
 * the fields as stored, with no copy and no null check.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * GetLeaveListByClassID 的返回，由 fastjson 按公开字段解析
 */
public class LeaveInfoList implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
	public ArrayList<LeaveInfo> data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public ArrayList<LeaveInfo> getData() {
		return data;
	}
}
