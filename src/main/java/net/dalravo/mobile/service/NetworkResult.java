/*
 * A Handler that dismisses its optional progress dialog when any message arrives, then lets
 * Handler's normal handling run.
 */
package net.dalravo.mobile.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 接收网络请求结果的 Handler。返回的字符串放在 Bundle 的 data 键下；
 * 有 context 时可先 show() 一个进度框，收到任何消息都会关掉它。
 */
public class NetworkResult extends Handler
{
	/**
	 * The Bundle key under which GetAliServiceData stores the reply string.
	 */
	public static final String data = "data";

	protected Context context;
	private ProgressDialog dialog;

	/**
	 * No dialog is created here, so show() and the dismiss step do nothing.
	 */
	public NetworkResult()
	{
	}

	public NetworkResult(Context context, String title, String text)
	{
		this.context = context;
		if (context != null)
		{
			dialog = new ProgressDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(text);
			dialog.setCancelable(false);
		}
	}

	public void show()
	{
		if (dialog != null)
			dialog.show();
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.handleMessage(msg);
	}
}
