/*
 * Holds a single static loading dialog with a message line. startProgressDialog drops any held
 * dialog, builds a new one, writes the message into it and shows it. stopProgressDialog dismisses
 * the dialog and clears the field. createDialog and setInstance also overwrite the held instance,
 * so stopProgressDialog closes whichever was set last.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.obdevex.gardenschool.R;

/**
 * 进度框
 * 
 */
public class LoadingDialogTwo extends Dialog{

	private static LoadingDialogTwo mLoadingDialogTwo;
	private static final String LoadingDialogTwoTAG = "LoadingDialogTwo";
	
	public static LoadingDialogTwo getInstance(){
		return mLoadingDialogTwo;
	}
	
	public static void setInstance(LoadingDialogTwo loadingDialog) {
		mLoadingDialogTwo = loadingDialog;
	}
	
	public LoadingDialogTwo(Context context) {
		super(context);
	}
	
	public LoadingDialogTwo(Context context, int theme) {
		super(context, theme);
	}
	
	public static LoadingDialogTwo createDialog(Context context) {

		mLoadingDialogTwo = new LoadingDialogTwo(context,
				R.style.LoadingDialogAppTheme);
		
		mLoadingDialogTwo.setContentView(R.layout.loading_dialog_two);
		mLoadingDialogTwo.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return mLoadingDialogTwo;
	}
	
	/**
	 * Writes to the statically held dialog, which need not be this instance, and returns that held
	 * one. If the layout has no message view, the text is ignored.
	 */
	public LoadingDialogTwo setMessage(String strMessage){
		TextView tvMsg = (TextView)mLoadingDialogTwo.findViewById(R.id.loading_dialog_two_message);
		
		if(tvMsg != null){
			tvMsg.setText(strMessage);
		}
		return mLoadingDialogTwo;
	}

	/** 显示进度框 */
	public static void startProgressDialog(Context context,String message) {
		
		// Any held dialog is dismissed and dropped, so each call builds a new dialog.
		if (null != mLoadingDialogTwo){
			stopProgressDialog();
		}
		if (null == mLoadingDialogTwo){
			mLoadingDialogTwo = LoadingDialogTwo.createDialog(context);
		}
		try {
			// Works before show because createDialog has already set the content view, so the
			// message view exists.
			mLoadingDialogTwo.setMessage(message);
			// An exception from setMessage or show is swallowed; if setMessage fails, show is
			// skipped.
			mLoadingDialogTwo.show();
		} catch (Exception e) {
			
		}
	}


	/** 停止进度 */
	public static void stopProgressDialog() {
		if (mLoadingDialogTwo != null) {
			try {
				mLoadingDialogTwo.dismiss();
			} catch (Exception e) {
				
			}
			
			// Cleared even if dismiss threw.
			mLoadingDialogTwo = null;
		}
	}
}
