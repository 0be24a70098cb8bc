package net.dalravo.mobile.jpush;

/**
 * 通知栏消息附带的数据，内容包在 extras 下，字段与 MsgExtras 相同
 */
public class NewMsgData {
	private Extras extras;

	public Extras getExtras() {
		return extras;
	}

	public static class Extras extends MsgExtras {
	}
}
