/*
 * The overloads all funnel into showToast and default to the short duration; a null context shows
 * nothing.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示信息
 */
public class ToastUtil {

	public static void showMessage(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * This overload calls getString on context before the null check in showToast runs, so it
	 * needs a non-null context.
	 */
	public static void showMessage(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
