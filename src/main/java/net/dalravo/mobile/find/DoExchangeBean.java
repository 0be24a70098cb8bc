/*
 * Result of a points exchange: an error code and its text, read directly from public fields.
 */
package net.dalravo.mobile.find;

import java.io.Serializable;

/**
 * 积分兑换商品的返回
 */
public class DoExchangeBean implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
}
