/*
 * Sorts three leave records with LeaveRecordComprator and checks that their Leave_Date strings
 * come out newest first.
 */
package net.dalravo.mobile.db.comparator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.dalravo.mobile.model.LeaveInfo;

import org.junit.Test;

/** J66: leave records are listed newest first (LeaveRecordFragment sorts them so). */
public class ComparatorTest {

	private static LeaveInfo leave(String date) {
		LeaveInfo info = new LeaveInfo();
		info.setLeave_Date(date);
		return info;
	}

	@Test
	public void leaveRecordsNewestFirst() {
		// The input order (1st, 15th, 8th) is neither ascending nor descending, so a comparator
		// that kept the order or sorted oldest first would fail.
		List<LeaveInfo> infos = new ArrayList<LeaveInfo>(Arrays.asList(
				leave("2026-12-01 08:00"), leave("2026-12-15 09:30"), leave("2026-12-08 07:45")));
		Collections.sort(infos, new LeaveRecordComprator());
		assertEquals("2026-12-15 09:30", infos.get(0).getLeave_Date());
		assertEquals("2026-12-08 07:45", infos.get(1).getLeave_Date());
		assertEquals("2026-12-01 08:00", infos.get(2).getLeave_Date());
	}
}
