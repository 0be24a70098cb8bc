/*
 * Static holder for one MyApplication; getMyApplication returns null until setMyApplication is
 * called, and each later call replaces the value.
 */
package net.dalravo.mobile.utils;

import net.dalravo.mobile.MyApplication;

/**
 * 持有全局的 MyApplication，供拿不到 Context 的地方（如推送接收器）使用
 */
public class AppUtils {

	private static MyApplication myApplication;

	public static MyApplication getMyApplication() {
		return myApplication;
	}

	public static void setMyApplication(MyApplication application) {
		myApplication = application;
	}
}
