/*
 * One order row: order number, product name, quantity, total payment as text, and status code.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 一笔订单
 */
public class OrderKListItem {
	private String orderNo;
	private String proName;
	private int proNum;
	/**
	 * Kept as a string, so the amount is shown exactly as the server formatted it.
	 */
	private String totalPay;
	private int orderStatus;

	public String getOrderNo() {
		return orderNo;
	}

	public String getProName() {
		return proName;
	}

	public int getProNum() {
		return proNum;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public int getOrderStatus() {
		return orderStatus;
	}
}
