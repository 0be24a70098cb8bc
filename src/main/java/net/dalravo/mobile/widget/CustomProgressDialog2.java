/*
 * A second static progress dialog, kept apart from CustomProgressDialog so both can be open at
 * once, using the same layout. startProgressDialog replaces any open instance, setDialogMessage
 * can change its text while it is shown, and stopProgressDialog dismisses it. It sets no cancel
 * listeners, so nothing is notified if it is cancelled.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 第二个独立的进度框（与 CustomProgressDialog 可同时存在），文字可在显示后更改
 */
public class CustomProgressDialog2 extends Dialog {

	private static CustomProgressDialog2 customProgressDialog;

	public CustomProgressDialog2(Context context, int theme) {
		super(context, theme);
	}

	public static void startProgressDialog(Context context, String message) {
		stopProgressDialog();
		customProgressDialog = new CustomProgressDialog2(context,
				R.style.ProgressDialogAppTheme);
		customProgressDialog.setContentView(R.layout.custom_progress_dialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// This works here because the new dialog is already in the static field; before any start,
		// setDialogMessage does nothing.
		setDialogMessage(message);
		try {
			customProgressDialog.show();
		} catch (Exception e) {
			customProgressDialog = null;
		}
	}

	/** 更换显示中的提示文字 */
	public static void setDialogMessage(String message) {
		if (customProgressDialog != null) {
			TextView msg = (TextView) customProgressDialog
					.findViewById(R.id.custom_progress_dialog_message);
			msg.setText(message);
		}
	}

	/** 点击框外不关闭 */
	public static void setDialogMiss() {
		if (customProgressDialog != null) {
			customProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

	public static void stopProgressDialog() {
		if (customProgressDialog != null) {
			try {
				customProgressDialog.dismiss();
			} catch (Exception e) {
			}
			customProgressDialog = null;
		}
	}
}
