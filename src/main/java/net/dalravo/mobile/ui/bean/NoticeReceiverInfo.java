/*
 * One row of a grouped reader list. It is either a header with connectName and connectListSize, or
 * a person with cname. connectListSize can be set but not read back here.
 */
package net.dalravo.mobile.ui.bean;

/**
 * 阅读名单中的分组标题或一个人
 */
public class NoticeReceiverInfo {
	private String connectName;
	private int connectListSize;
	private String cname;

	public String getConnectName() {
		return connectName;
	}

	public void setConnectName(String connectName) {
		this.connectName = connectName;
	}

	public void setConnectListSize(int connectListSize) {
		this.connectListSize = connectListSize;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
