/*
 * A bottom sheet dialog with one or two scroll pickers, driven entirely through static methods and
 * static state, so at most one instance is live at a time. startDialog closes any open dialog,
 * creates a new one and seeds the pickers with the given lists and indexes. When a scroll on the
 * first picker ends, setSlideFirstValue is called with both indexes. The caller may then refill
 * the second picker through setSecondData. OK reports both indexes through setvalue and closes the
 * dialog, while cancel only closes it. A dismiss listener clears the static reference when the
 * dialog is closed in some other way.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.internal.EditSelectValueInterface;
import net.dalravo.mobile.utils.LogHelper;

public class ActionClassPickerDialog extends Dialog {
	private static String ActionClassPickerDialogTAG = "ActionClassPickerDialog";
	public ActionClassPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The dialog currently shown, or null when there is none; setSecondData and stopDialog act on
	 * it.
	 */
	private static ActionClassPickerDialog customDialog;
	/**
	 * The caller's callback, replaced each time a dialog is created.
	 */
	private static EditSelectValueInterface mEditSelectValueInterface;
	/**
	 * Selected indexes, seeded by startDialog and updated when a scroll ends; OK reports them even
	 * if the user never scrolled.
	 */
	private static int mFirstId;
	private static int mSecondId;
	private static ArrayList<String> mFirstDataList = new ArrayList<String>();
	private static ArrayList<String> mSecondDataList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static ActionClassPickerDialog createDialog(Context context,
			EditSelectValueInterface editSelectValueInterface) {
		mEditSelectValueInterface = editSelectValueInterface;
		customDialog = new ActionClassPickerDialog(context,
				R.style.ActionSheetDialogTheme);
		customDialog.setContentView(R.layout.custom_action_picker_dialog);
		customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the reference only if it still points at this dialog, so a late dismiss
				// of an older dialog cannot null out a newer one.
				if (customDialog == dialog) {
					customDialog = null;
				}
			}
		});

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
		// stopDialog always leaves customDialog null, so every call builds a fresh dialog with the
		// new callback.
		stopDialog();

		if (customDialog == null) {
			customDialog = createDialog(context, editSelectValueInterface);
		}

		mFirstDataList = firstDataList;
		mSecondDataList = secondDataList;
		mFirstId = firstId;
		mSecondId = secondId;
		LogHelper.i(ActionClassPickerDialogTAG, "mFirstId:" + mFirstId + " mSecondId:" + mSecondId);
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
				mFirstId = id;
				// Passes the current second index as well, so the caller can decide which list and
				// index to send back through setSecondData.
				mEditSelectValueInterface.setSlideFirstValue(mFirstId, mSecondId);
			}
		});
		
		ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog
				.findViewById(R.id.picker_second);
		// The listener stays on the hidden picker too, so setSecondData's later data is read.
		secondPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
				
			}
			
			@Override
			public void endSelect(int id, String text) {
				mSecondId = id;
			}
		});
		// An empty or null second list hides the second picker; mSecondId then keeps the secondId
		// that was passed in and is reported on OK.
		if(mSecondDataList != null && mSecondDataList.size() > 0) {
			secondPicker.setVisibility(View.VISIBLE);
			secondPicker.setData(mSecondDataList);
			secondPicker.setDefault(secondId);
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
	 * The parameter shadows the static list of the same name, so only the picker and mSecondId
	 * change, not the stored list. It does nothing when no dialog is open. Example: a scroll ends
	 * on the first picker, the caller gets setSlideFirstValue, and it calls this with the matching
	 * list and index 0.
	 */
	public static void setSecondData(ArrayList<String> mSecondDataList,int secondId) {
		if(customDialog != null) {
			ScrollerNumberPicker secondPicker = (ScrollerNumberPicker) customDialog
					.findViewById(R.id.picker_second);
			mSecondId = secondId;
			if(mSecondDataList!= null && mSecondDataList.size() > 0) {
				secondPicker.setVisibility(View.VISIBLE);
				secondPicker.setData(mSecondDataList);
				secondPicker.setDefault(secondId);
			}else {
				secondPicker.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing when no dialog is open; otherwise it dismisses the dialog and clears the
	 * reference.
	 */
	public static void stopDialog() {
		if (customDialog != null) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
}
