/*
 * A bottom sheet dialog with one or two scroll pickers, run through static methods and static
 * state, so at most one instance is live at a time. startDialog closes any open dialog, builds a
 * new one and fills the pickers from the given lists and starting indexes. Picker scrolls only
 * update the stored indexes and write them to the log. The caller hears nothing until OK, which
 * passes both indexes to setvalue and closes the dialog; cancel closes it without a callback.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.utils.LogHelper;

public class ActionPickerDialog extends Dialog {
	private static String ActionPickerDialogTAG = "ActionPickerDialog";
	public ActionPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The dialog currently shown, or null. Only stopDialog clears it, so closing the dialog any
	 * other way leaves the reference in place until the next stopDialog or startDialog call.
	 */
	private static ActionPickerDialog customDialog;
	/**
	 * The caller's callback, replaced each time createDialog runs.
	 */
	private static EditSelectValueInterface mEditSelectValueInterface;
	/**
	 * Selected indexes, seeded from startDialog's arguments and overwritten when a scroll ends; OK
	 * reports whatever they hold at that moment.
	 */
	private static int mFirstId;
	private static int mSecondId;
	private static ArrayList<String> mFirstDataList = new ArrayList<String>();
	private static ArrayList<String> mSecondDataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static ActionPickerDialog createDialog(Context context,
			EditSelectValueInterface editSelectValueInterface) {
		mEditSelectValueInterface = editSelectValueInterface;
		customDialog = new ActionPickerDialog(context,
				R.style.ActionSheetDialogTheme);
		customDialog.setContentView(R.layout.custom_action_picker_dialog);

		customDialog.findViewById(R.id.picker_cancel_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						stopDialog();
					}
				});
		
		customDialog.findViewById(R.id.picker_ok_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both indexes are reported even when the second picker is hidden;
						// mSecondId is then still the secondId passed to startDialog.
						mEditSelectValueInterface.setvalue(mFirstId, mSecondId);
						stopDialog();
					}
				});
		
		return customDialog;
	}

	public static void startDialog(Context context,
			EditSelectValueInterface editSelectValueInterface,
			ArrayList<String> firstDataList, ArrayList<String> secondDataList,
			int firstId, int secondId) {
		// Because stopDialog sets customDialog to null, the check below always passes and a new
		// dialog is built.
		stopDialog();

		if (customDialog == null) {
			customDialog = createDialog(context, editSelectValueInterface);
		}

		mFirstDataList = firstDataList;
		mSecondDataList = secondDataList;
		mFirstId = firstId;
		mSecondId = secondId;
		LogHelper.i(ActionPickerDialogTAG, "mFirstId:" + mFirstId + " mSecondId:" + mSecondId);
		ScrollerNumberPicker firstPicker = (ScrollerNumberPicker) customDialog
				.findViewById(R.id.picker_first);
		firstPicker.setData(mFirstDataList);
		firstPicker.setDefault(firstId);
		firstPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				// The new index is only stored; nothing reaches the caller until OK is pressed.
				mFirstId = id;
				LogHelper.i(ActionPickerDialogTAG, "mFirstId:" + mFirstId);
			}
		});
		
		ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog
				.findViewById(R.id.picker_second);
		// The second picker gets data and a select listener only when its list is non-empty;
		// otherwise it is hidden and has no listener.
		if(mSecondDataList != null && mSecondDataList.size() > 0) {
			secondPicker.setVisibility(View.VISIBLE);
			secondPicker.setData(mSecondDataList);
			secondPicker.setDefault(secondId);
			secondPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
				
				@Override
				public void selecting(int id, String text) {
					
				}
				
				@Override
				public void endSelect(int id, String text) {
					mSecondId = id;
					LogHelper.i(ActionPickerDialogTAG, "mSecondId:" + mSecondId);
				}
			});
		}else {
			secondPicker.setVisibility(View.GONE);
		}
		WindowManager.LayoutParams lp = customDialog.getWindow()
				.getAttributes();
		// The window is made as wide as the default display.
		lp.width = customDialog.getWindow().getWindowManager()
				.getDefaultDisplay().getWidth() * 1; // 设置宽度

		customDialog.getWindow().setAttributes(lp);
		customDialog.show();
		customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
		customDialog.getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Does nothing when no dialog is open; otherwise it dismisses the dialog and clears the static
	 * reference.
	 */
	public static void stopDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
}
