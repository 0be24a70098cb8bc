/*
 * Sorts leave records by Leave_Date with later dates first, and equal dates return 0.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.model.LeaveInfo;

/**
 * Record按照Leave_Date倒序排列
 *
 */
public class LeaveRecordComprator implements Comparator<LeaveInfo> {
	@Override
	public int compare(LeaveInfo o1,LeaveInfo o2) {
		int flag = 0;
		flag = o2.getLeave_Date().compareTo(o1.getLeave_Date());
		if (flag == 0) {
			flag = o2.getLeave_Date().compareTo(o1.getLeave_Date());
		}
		return flag;
	}
}
