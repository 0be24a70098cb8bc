package net.dalravo.mobile.jpush;

/**
 * 自定义消息附带的数据（JPush 的 EXTRA_EXTRA）。
 * type：1 家校互动，2 通知，3 回复，4 考勤，5 幼儿园分享，6 新版本，9 不处理
 */
public class MsgExtras {
	private int type;
	/** 接收人 id */
	private String personids;
	/** 发送人 id */
	private int sendid;

	public int getType() {
		return type;
	}

	public String getPersonids() {
		return personids;
	}

	public int getSendid() {
		return sendid;
	}
}
