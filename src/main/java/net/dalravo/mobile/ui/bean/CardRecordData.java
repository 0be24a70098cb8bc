/*
 * Card-swipe records of a class: an error code, a list of CardRecord entries, and three counters
 * for all, signed-in and exited. The counters are stored beside the list and are not computed from
 * it. Setting the list therefore leaves the counts as they were, and they can disagree with its
 * contents.
 */
package net.dalravo.mobile.ui.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 班级刷卡记录
 */
public class CardRecordData {
	@SerializedName("ErrorCode")
	public int errorCode;
	private ArrayList<CardRecord> cardrecords;
	private int signAllNumber;
	private int signInNumber;
	private int signExitNumber;

	public ArrayList<CardRecord> getCardrecords() {
		return cardrecords;
	}

	public void setCardrecords(ArrayList<CardRecord> cardrecords) {
		this.cardrecords = cardrecords;
	}

	public int getSignAllNumber() {
		return signAllNumber;
	}

	public void setSignAllNumber(int signAllNumber) {
		this.signAllNumber = signAllNumber;
	}

	public int getSignInNumber() {
		return signInNumber;
	}

	public void setSignInNumber(int signInNumber) {
		this.signInNumber = signInNumber;
	}

	public int getSignExitNumber() {
		return signExitNumber;
	}

	public void setSignExitNumber(int signExitNumber) {
		this.signExitNumber = signExitNumber;
	}

	/**
	 * One person's swipe: id, name, in and leave times, and two flags. It has only getters, so a
	 * new instance holds 0, nulls and false.
	 */
	public static class CardRecord {
		private int Persoid;
		private String SName;
		private String InTime;
		private String LeaveTime;
		private boolean IsRecord;
		private boolean IsLeave;

		public int getPersoid() {
			return Persoid;
		}

		public String getSName() {
			return SName;
		}

		public String getInTime() {
			return InTime;
		}

		public String getLeaveTime() {
			return LeaveTime;
		}

		public boolean isIsRecord() {
			return IsRecord;
		}

		public boolean isIsLeave() {
			return IsLeave;
		}
	}
}
