/*
 * Shows one comment input dialog at a time, anchored to the bottom of the screen. Static fields
 * hold the dialog and its input field, so the send listener can read the text through
 * getContent(). startDialog closes any previous dialog and wires the send button to the caller's
 * listener. The send button does not close the dialog itself; the caller calls stopDialog when
 * done, which dismisses the dialog and drops the input field reference.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import net.obdevex.gardenschool.R;

/**
 * 底部弹出的评论输入框，点发送时回调，内容由 getContent 取得
 */
public class ActionSheetCmtDialog extends Dialog {

	private static ActionSheetCmtDialog customDialog;
	private static EditText mContentEdit;

	public ActionSheetCmtDialog(Context context, int theme) {
		super(context, theme);
	}

	public static void startDialog(Context context, View.OnClickListener sendListener) {
		stopDialog();
		customDialog = new ActionSheetCmtDialog(context, R.style.ActionSheetDialogTheme);
		customDialog.setContentView(R.layout.action_sheet_cmt_dialog);
		mContentEdit = (EditText) customDialog.findViewById(R.id.cmt_dialog_edittext);
		customDialog.findViewById(R.id.cmt_dialog_send).setOnClickListener(sendListener);
		customDialog.setCanceledOnTouchOutside(true);
		// Full width at the bottom edge makes it behave as a bottom sheet.
		WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		customDialog.getWindow().setAttributes(lp);
		// 弹出时直接打开软键盘
		customDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mContentEdit.requestFocus();
		try {
			customDialog.show();
		} catch (Exception e) {
			// If show throws, the dialog reference is cleared so stopDialog has nothing to
			// dismiss.
			customDialog = null;
		}
	}

	/** 输入的评论，去掉首尾空白；没有输入框时为空串 */
	public static String getContent() {
		if (mContentEdit == null) {
			return "";
		}
		return mContentEdit.getText().toString().trim();
	}

	public static void stopDialog() {
		if (customDialog != null) {
			try {
				customDialog.dismiss();
			} catch (Exception e) {
			}
			customDialog = null;
		}
		mContentEdit = null;
	}
}
