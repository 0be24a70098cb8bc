/*
 * A child's attendance for one day. The outer object holds the error code and a server time; the
 * nested record holds the in and leave flags, the times, the mood and the temperature.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 孩子某天的考勤
 */
public class TodayUserRecordData {
	@SerializedName("ErrorCode")
	public int errorCode;
	public String systime;
	private TodayUserRecord record;

	public TodayUserRecord getRecord() {
		return record;
	}

	public static class TodayUserRecord {
		private boolean IsRecord;
		private boolean IsLeave;
		private String InTime;
		private String LeaveTime;
		private int Mood;
		/**
		 * This field is public and has no getter, unlike the other record fields, so callers read
		 * it directly.
		 */
		public double temps;
		private String dayTime;
		private String sysTime;

		public boolean isIsRecord() {
			return IsRecord;
		}

		public boolean isIsLeave() {
			return IsLeave;
		}

		public String getInTime() {
			return InTime;
		}

		public String getLeaveTime() {
			return LeaveTime;
		}

		public int getMood() {
			return Mood;
		}

		public String getDayTime() {
			return dayTime;
		}

		/**
		 * dayTime and sysTime have setters, so they can be filled in after the record is loaded.
		 */
		public void setDayTime(String dayTime) {
			this.dayTime = dayTime;
		}

		public void setSysTime(String sysTime) {
			this.sysTime = sysTime;
		}
	}
}
