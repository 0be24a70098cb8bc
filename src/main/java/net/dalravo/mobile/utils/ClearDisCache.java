/*
 * AsyncTask that clears Universal Image Loader's disk cache in the background, then its memory
 * cache on the UI thread. onPreExecute disables the triggering view and shows a progress dialog.
 * onPostExecute undoes both whatever the outcome and then shows a success or failure toast.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.widget.CustomProgressDialog;

/**
 * 清除图片缓存（磁盘和内存），清除期间触发的 view 不可点
 */
public class ClearDisCache extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	private View view;

	public ClearDisCache(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	protected void onPreExecute() {
		view.setEnabled(false);
		CustomProgressDialog.startProgressDialog(activity, activity.getString(R.string.clear_dis_cache));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ImageLoader.getInstance().clearDiscCache();
			return true;
		} catch (Exception e) {
			LogHelper.e("ClearDisCache", "Exception:" + e);
			// Failure becomes false instead of being rethrown, so onPostExecute still runs and
			// re-enables the view.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean success) {
		ImageLoader.getInstance().clearMemoryCache();
		CustomProgressDialog.stopProgressDialog();
		view.setEnabled(true);
		ToastUtil.showMessage(activity, success ? R.string.clear_success : R.string.clear_failure);
	}
}
