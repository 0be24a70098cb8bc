/*
 * Response wrapping a data object with a result string and a message string from an order
 * operation.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 订单操作结果
 */
public class OrderResult {
	private OrderResultData data;

	public OrderResultData getData() {
		return data;
	}

	public static class OrderResultData {
		private String result;
		private String message;

		public String getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}
	}
}
