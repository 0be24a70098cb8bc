/*
 * Keeps the last Toast in a static field. The application context is used so that this field does
 * not hold on to an Activity.
 */
package net.dalravo.mobile.mode;

import android.content.Context;
import android.widget.Toast;

/**
 * 同一时间只显示一个Toast：新的提示出现时收起上一个，避免排队
 */
public class ToastFactory {

	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
