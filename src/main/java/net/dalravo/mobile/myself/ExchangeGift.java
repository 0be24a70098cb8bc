/*
 * Exchange-record response holding an error code, a message and a list of ExchangeList entries.
 * Only the list has a getter, so the error fields are read directly.
 */
package net.dalravo.mobile.myself;

import java.io.Serializable;
import java.util.ArrayList;

/*
* 积分兑换记录（GetExchangeGoodsList）
*/
public class ExchangeGift implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
	public ArrayList<ExchangeList> data;

	public ArrayList<ExchangeList> getData() {
		return data;
	}

	/**
	 * 一条兑换记录，Status 1 为已完成，其它为未发货
	 */
	public static class ExchangeList implements Serializable {
		public String GoodName;
		public int Status;
		/**
		 * LastUpdateTime is kept as raw text, with no parsing here.
		 */
		public String LastUpdateTime;

		public String getGoodName() {
			return GoodName;
		}

		public int getStatus() {
			return Status;
		}

		public String getLastUpdateTime() {
			return LastUpdateTime;
		}
	}
}
