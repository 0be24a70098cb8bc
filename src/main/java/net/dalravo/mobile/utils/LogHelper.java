/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message into "null", and the e
 * methods log whatever DEBUG is.
 */
package net.dalravo.mobile.utils;

import android.util.Log;

/**
 * 日志输出，DEBUG 为 false 时不输出 i/d 级别的日志
 */
public class LogHelper {

	/**
	 * Public and non-final, so it can be switched at runtime; only i and d check it.
	 */
	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
