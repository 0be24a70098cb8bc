/*
 * One ordered product sent to the server: id, name, quantity and cash price. All are write-only
 * through setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 下单的一种商品，转成 JSON 发给服务器
 */
public class ProOrderBusinessrParamList {
	private int prodId;
	private String prodName;
	private int prodQuantity;
	/**
	 * The price is held as a string, so its formatting is whatever the caller passes.
	 */
	private String cashPrice;

	public void setProdId(int prodId) {
		this.prodId = prodId;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setProdQuantity(int prodQuantity) {
		this.prodQuantity = prodQuantity;
	}

	public void setCashPrice(String cashPrice) {
		this.cashPrice = cashPrice;
	}
}
