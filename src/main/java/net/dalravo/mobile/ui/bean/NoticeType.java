/*
 * Target sent to the server: a numeric TypeID and a TypeValue string, both write-only through
 * setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 通知发送对象，转成 JSON 发给服务器
 */
public class NoticeType {
	private int TypeID;
	private String TypeValue;

	public void setTypeID(int typeID) {
		this.TypeID = typeID;
	}

	public void setTypeValue(String typeValue) {
		this.TypeValue = typeValue;
	}
}
