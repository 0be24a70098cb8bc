/*
 * Response holding one data object. That object carries a result string, a total count and the
 * orderList of OrderKListItem entries.
 */
package net.dalravo.mobile.ui.bean;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderKListData {
	private OrderKList data;

	public OrderKList getData() {
		return data;
	}

	public static class OrderKList {
		/**
		 * The result is kept as a raw string. Callers compare its text to decide success.
		 */
		private String result;
		private int total;
		private ArrayList<OrderKListItem> orderList;

		public String getResult() {
			return result;
		}

		public int getTotal() {
			return total;
		}

		public ArrayList<OrderKListItem> getOrderList() {
			return orderList;
		}
	}
}
