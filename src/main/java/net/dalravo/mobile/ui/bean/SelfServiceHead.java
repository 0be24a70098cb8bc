/*
 * Request header fields for the envelope: sequence number, user name, password, API name, sender
 * and receiver markers, sender IP and send time. All are write-only through setters.
 */
package net.dalravo.mobile.ui.bean;

/**
 * XXT 接口请求头
 */
public class SelfServiceHead {
	private String seqNo;
	private String userName;
	/**
	 * Stored as plain text and serialised with the rest of the header.
	 */
	private String password;
	private String apiName;
	private int sendLogo;
	private String sendIp;
	private String receiveLogo;
	private String sendTime;

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public void setSendLogo(int sendLogo) {
		this.sendLogo = sendLogo;
	}

	public void setSendIp(String sendIp) {
		this.sendIp = sendIp;
	}

	public void setReceiveLogo(String receiveLogo) {
		this.receiveLogo = receiveLogo;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
