/*
 * Order placement result: a result string, a message, and the product name and cash price as text.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 下单结果
 */
public class ProOrderResult {
	private String result;
	private String message;
	private String proName;
	private String cashPrice;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getProName() {
		return proName;
	}

	public String getCashPrice() {
		return cashPrice;
	}
}
