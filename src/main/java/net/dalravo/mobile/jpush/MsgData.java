/*
 * Pairs the Intent to launch with an isOpen flag; only the Intent has a getter.
 */
package net.dalravo.mobile.jpush;

import android.content.Intent;

/**
 * 收到推送后要打开的界面
 */
public class MsgData {
	private Intent intent;
	private boolean isOpen;

	public MsgData(Intent intent, boolean isOpen) {
		this.intent = intent;
		this.isOpen = isOpen;
	}

	public Intent getIntent() {
		return intent;
	}
}
