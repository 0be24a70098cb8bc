/*
 * Response to using or deleting a coupon, with an error code, a message and a text data field.
 * ErrorInfo has no getter and is read directly.
 */
package net.dalravo.mobile.myself;

import java.io.Serializable;

/*
* 使用或删除优惠券的返回，data 为提示文字
*/
public class UpdateTicketsStatusData implements Serializable {
	public int ErrorCode;
	public String ErrorInfo;
	public String data;

	public int getErrorCode() {
		return ErrorCode;
	}

	public String getData() {
		return data;
	}
}
