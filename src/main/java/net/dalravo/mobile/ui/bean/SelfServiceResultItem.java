/*
 * One self-service product: id, name, introduction, cash price, picture and prompt. It is
 * Serializable, so it can be passed between screens.
 */
package net.dalravo.mobile.ui.bean;

import java.io.Serializable;

/**
 * 自助服务商品
 */
public class SelfServiceResultItem implements Serializable {
	private int proId;
	private String prodName;
	private String prodIntr;
	/**
	 * Held as a double, unlike the string prices in order objects, so converting it to text may
	 * need formatting.
	 */
	private double cashPrice;
	private String origPicture;
	private String warmPrompt;

	public int getProId() {
		return proId;
	}

	public String getProdName() {
		return prodName;
	}

	public String getProdIntr() {
		return prodIntr;
	}

	public double getCashPrice() {
		return cashPrice;
	}

	public String getOrigPicture() {
		return origPicture;
	}

	public String getWarmPrompt() {
		return warmPrompt;
	}
}
