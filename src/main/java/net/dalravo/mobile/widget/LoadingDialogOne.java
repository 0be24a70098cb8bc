/*
 * Holds at most one centred loading dialog in a static field. startProgressDialog replaces any
 * held dialog with a new one for the given context and shows it; stopProgressDialog dismisses and
 * forgets it. createDialog and setLoadingDialog also overwrite the held instance, so
 * stopProgressDialog closes whichever was set last.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import net.obdevex.gardenschool.R;

/**
 * 进度框
 * 
 */
public class LoadingDialogOne extends Dialog{

	private static LoadingDialogOne mLoadingDialogone;
	private static final String LoadingDialogTAG = "LoadingDialog";
	
	public static LoadingDialogOne getLoadingDialog(){
		return mLoadingDialogone;
	}
	
	public static void setLoadingDialog(LoadingDialogOne loadingDialog) {
		mLoadingDialogone = loadingDialog;
	}
	
	public LoadingDialogOne(Context context) {
		super(context);
	}
	
	public LoadingDialogOne(Context context, int theme) {
		super(context, theme);
	}
	
	public static LoadingDialogOne createDialog(Context context) {

		mLoadingDialogone = new LoadingDialogOne(context,
				R.style.LoadingDialogAppTheme);
		
		mLoadingDialogone.setContentView(R.layout.loading_dialog_one);
		mLoadingDialogone.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return mLoadingDialogone;
	}

	/** 显示进度框 */
	public static void startProgressDialog(Context context) {
		// Any held dialog is dismissed and dropped, so each call builds a new dialog
		// for the given context.
		if (null != mLoadingDialogone)
			stopProgressDialog();

		// Always true here, because stopProgressDialog leaves the field null.
		if (null == mLoadingDialogone)
			mLoadingDialogone = LoadingDialogOne.createDialog(context);
		try {
			// Any exception from show is swallowed; the dialog then stays held but not showing
			// until the next start or stop.
			mLoadingDialogone.show();
		} catch (Exception e) {

		}
	}


	/** 停止进度 */
	public static void stopProgressDialog() {
		if (mLoadingDialogone != null) {
			try {
				mLoadingDialogone.dismiss();
			} catch (Exception e) {

			}

			// Cleared even when dismiss threw, so that dialog is never reused.
			mLoadingDialogone = null;
		}
	}
}
