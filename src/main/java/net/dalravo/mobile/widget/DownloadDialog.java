/*
 * Keeps one download-progress AlertDialog in static fields, so any caller can show it, update its
 * bar and close it without holding a reference. createDialog must run before setProgress, because
 * the bar and text views are only assigned there. Cancelling, whether by the button or by
 * cancelling the dialog, sets the shared flag FileUtils.isContinueDownload to false. stopDialog
 * only dismisses and forgets the dialog.
 */
package net.dalravo.mobile.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.utils.FileUtils;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 自定义进度条
 * 
 */
public class DownloadDialog
{
	private static AlertDialog mDownloadDialog = null;
	private static final String DownloadDialog = "DownloadDialog";
	private static ProgressBar downloadBar = null;
	private static TextView downloadTV = null;

	public static AlertDialog getAlertDialog()
	{
		return mDownloadDialog;
	}

	public static void createDialog(Context context)
	{
		// The dialog is built once and reused, with the context of the first call, until
		// stopDialog clears it.
		if (mDownloadDialog == null)
		{
			// 新建进度条Dialog
			LayoutInflater factory = LayoutInflater.from(context);
			View progressDialogView = factory.inflate(
					R.layout.progress_dialog_view, null);
			downloadBar = (ProgressBar) progressDialogView
					.findViewById(R.id.download_progress);
			downloadBar.setIndeterminate(false);
			downloadBar.setMax(100);
			downloadBar.setProgress(0);
			downloadTV = (TextView) progressDialogView
					.findViewById(R.id.udownload_process);
			downloadTV.setText("下载进度：" + 0 + "%");
			mDownloadDialog = new AlertDialog.Builder(context)
					.setView(progressDialogView)
					.setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The button needs its own flag reset, because a button click
							// dismisses the dialog rather than cancelling it, so the cancel
							// listener does not run.
							FileUtils.isContinueDownload = false;
						}
					}).create();
			mDownloadDialog.setCancelable(true);
			mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					LogHelper.i(DownloadDialog, "setOnCancelListener");
					FileUtils.isContinueDownload = false;
				}
			});
		}
		mDownloadDialog.show();
	}

	public static void setProgress(int progress)
	{
		// The bar max is 100, so the value is a percentage: setProgress(42) fills the bar to 42
		// and the text ends in 42%. The views stay assigned after stopDialog.
		downloadBar.setProgress(progress);
		downloadTV.setText("下载进度：" + progress + "%");
	}

	public static void stopDialog(Context context)
	{

		if (mDownloadDialog != null)
		{
			mDownloadDialog.dismiss();
			mDownloadDialog = null;
		}
	}
}
