/*
 * Builds a bottom action menu with one text row per map entry plus a cancel button, keeping the
 * open menu in a static field. startDialog first closes any menu still open, so at most one
 * exists. A row click only runs that row's listener, and the menu stays open unless the listener
 * calls stopDialog. The cancel button closes the menu before running its optional listener.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import net.obdevex.gardenschool.R;

/**
 * 底部弹出的操作菜单：每个 key 是一行按钮的文字，点击调用对应的监听
 */
public class ActionSheetDialog extends Dialog {

	private static ActionSheetDialog customDialog;

	public ActionSheetDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 显示菜单，按 map 的遍历顺序排列各行；cancelListener 可为 null，取消按钮总是关闭菜单
	 */
	public static void startDialog(Context context,
			Map<String, View.OnClickListener> itemListeners,
			final View.OnClickListener cancelListener) {
		stopDialog();
		customDialog = new ActionSheetDialog(context, R.style.ActionSheetDialogTheme);
		customDialog.setContentView(R.layout.action_sheet_dialog);
		LinearLayout items = (LinearLayout) customDialog.findViewById(R.id.action_sheet_items);
		float density = context.getResources().getDisplayMetrics().density;
		for (Map.Entry<String, View.OnClickListener> entry : itemListeners.entrySet()) {
			TextView item = new TextView(context);
			item.setText(entry.getKey());
			item.setTextSize(17);
			item.setTextColor(0xFF333333);
			item.setGravity(Gravity.CENTER);
			// The minimum row height is 48 dp converted to pixels, e.g. 96 px at density 2.
			item.setMinHeight((int) (48 * density));
			item.setOnClickListener(entry.getValue());
			items.addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		customDialog.findViewById(R.id.action_sheet_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing first means the cancel listener already sees customDialog as
						// null.
						stopDialog();
						if (cancelListener != null) {
							cancelListener.onClick(v);
						}
					}
				});
		customDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		customDialog.getWindow().setAttributes(lp);
		try {
			customDialog.show();
		} catch (Exception e) {
			// A failed show leaves no reference behind, so a later stopDialog does nothing.
			customDialog = null;
		}
	}

	public static void stopDialog() {
		if (customDialog != null) {
			try {
				customDialog.dismiss();
			} catch (Exception e) {
			}
			customDialog = null;
		}
	}
}
