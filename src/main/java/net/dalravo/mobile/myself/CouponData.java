/*
 * Coupon list response: an error code and message, plus a list of CouponInfoData entries. Each
 * entry is a serializable coupon record with public fields and getters only.
 */
package net.dalravo.mobile.myself;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 优惠券列表（GetTickets）
*/
public class CouponData implements Serializable {
	public int ErrorCode;
	/**
	 * ErrorInfo has no getter, so read it through the public field.
	 */
	public String ErrorInfo;
	public ArrayList<CouponInfoData> data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public ArrayList<CouponInfoData> getData() {
		return data;
	}

	/**
	 * 一张优惠券。TID 为券类型（6 为话费卡），Status 0 未使用、1 已使用，日期形如 yyyy/MM/dd HH:mm:ss
	 */
	public static class CouponInfoData implements Serializable {
		public int ID;
		public int TID;
		public String TName;
		/**
		 * Price is stored as text, not as a number, so totals or comparisons need parsing first.
		 */
		public String Price;
		public String Batch;
		public String SerialNumber;
		public String Pwd;
		public int Status;
		public String CreateDateTime;
		/**
		 * Both date fields are raw strings, and nothing in this class parses them.
		 */
		public String CloseDate;

		public int getID() {
			return ID;
		}

		public int getTID() {
			return TID;
		}

		public String getTName() {
			return TName;
		}

		public String getPrice() {
			return Price;
		}

		public String getBatch() {
			return Batch;
		}

		public String getSerialNumber() {
			return SerialNumber;
		}

		public String getPwd() {
			return Pwd;
		}

		public int getStatus() {
			return Status;
		}

		public String getCreateDateTime() {
			return CreateDateTime;
		}

		public String getCloseDate() {
			return CloseDate;
		}
	}
}
