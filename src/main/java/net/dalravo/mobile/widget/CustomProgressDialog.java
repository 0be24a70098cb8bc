/*
 * Keeps one progress dialog in a static field: startProgressDialog replaces any open one, and
 * stopProgressDialog dismisses and forgets it. setCancelListener and setDismissListener both
 * install the dialog's single cancel listener, so the later call replaces the earlier one. Both
 * apply only to a dialog already started. On cancel, both clear the static reference so a later
 * stop call does not act on the cancelled dialog.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.DismissListener;

/**
 * 全局唯一的进度框。返回键可以取消它，取消时通知 setCancelListener / setDismissListener
 * 设入的监听；stopProgressDialog 正常关闭时不通知。
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.ProgressDialogAppTheme);
		dialog.setContentView(R.layout.custom_progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// Touching outside cancels by default; setDialogMiss turns that off for the current
		// dialog.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** 显示进度框，已有的先关掉 */
	public static void startProgressDialog(Context context, String message) {
		stopProgressDialog();
		customProgressDialog = createDialog(context);
		TextView msg = (TextView) customProgressDialog
				.findViewById(R.id.custom_progress_dialog_message);
		msg.setText(message);
		try {
			customProgressDialog.show();
		} catch (Exception e) {
			// If show throws, the reference is dropped so later calls treat the dialog as not
			// shown.
			customProgressDialog = null;
		}
	}

	/** 停止进度 */
	public static void stopProgressDialog() {
		if (customProgressDialog != null) {
			try {
				// The cancel listener is removed before dismissing, so the callbacks set below
				// stay tied to a user cancel.
				customProgressDialog.setOnCancelListener(null);
				customProgressDialog.dismiss();
			} catch (Exception e) {
			}
			customProgressDialog = null;
		}
	}

	/** 点击框外不关闭（仍可用返回键取消） */
	public static void setDialogMiss() {
		if (customProgressDialog != null) {
			customProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

	/** 点击框外即取消 */
	public static void setDialogTouchMis() {
		if (customProgressDialog != null) {
			customProgressDialog.setCanceledOnTouchOutside(true);
		}
	}

	/** 用户取消进度框时取消上传 */
	public static void setCancelListener(final CancelListenerInterface listener) {
		if (customProgressDialog != null) {
			customProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The reference is cleared before the callback, so a new dialog that the
					// callback starts is not forgotten afterwards.
					customProgressDialog = null;
					listener.cancelUpload();
				}
			});
		}
	}

	/** 用户取消进度框时取消登录 */
	public static void setDismissListener(final DismissListener listener) {
		if (customProgressDialog != null) {
			customProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					customProgressDialog = null;
					listener.cancelLogin();
				}
			});
		}
	}
}
