/*
 * Shows the name of an app that is not installed and downloads its apk with the system
 * DownloadManager when the download button is tapped. onClick enqueues the request and keeps its
 * id in mDownloadId. The receiver registered in onCreate ignores completions with any other id.
 * For a matching one it checks the download's status, then either opens the package installer on
 * the file or shows a failure toast. The button stays disabled from enqueue until the matching
 * completion arrives, and onDestroy unregisters the receiver.
 */
package net.dalravo.mobile.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.mode.ToastFactory;

/**
 * 合作应用未安装时的下载页：显示应用名，点下载后用系统下载器下载 apk（key_download_url），下载完成后打开安装
 */
public class VideoYunNanYiDongDownload extends BaseActivity {

	private String mDownloadUrl;
	private String mApkName;
	private Button mDownloadBtn;
	/**
	 * -1 until onClick enqueues a download.
	 */
	private long mDownloadId = -1;

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Completions of any other download are ignored.
			if (id != mDownloadId) {
				return;
			}
			DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
			boolean success = false;
			if (cursor != null) {
				// Success needs a row for this id whose COLUMN_STATUS equals STATUS_SUCCESSFUL. A
				// missing row or any other status counts as failure.
				success = cursor.moveToFirst() && cursor.getInt(
						cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
				cursor.close();
			}
			// Re-enabled on both outcomes, so the user can start the download again.
			mDownloadBtn.setEnabled(true);
			if (success) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(dm.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
				// The file is opened through the URI from getUriForDownloadedFile, so the
				// installer gets read permission on it; NEW_TASK is also set.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(install);
			} else {
				ToastFactory.showToast(VideoYunNanYiDongDownload.this, getString(R.string.download_failure));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		application = (MyApplication) getApplication();
		// application is set before super.onCreate runs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_download);
		// Must follow setContentView, because afterViews looks up views in the video_download
		// layout.
		afterViews();
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// 广播来自系统下载服务
		if (Build.VERSION.SDK_INT >= 33) {
			// From API 33 the flag form is used. RECEIVER_EXPORTED lets a broadcast sent from
			// outside this app arrive.
			registerReceiver(mDownloadReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mDownloadReceiver, filter);
		}
	}

	@Override
	protected void afterViews() {
		// Either extra may be missing; onClick rejects an empty or missing URL before any request
		// is built.
		mDownloadUrl = getIntent().getStringExtra("key_download_url");
		mApkName = getIntent().getStringExtra("key_download_apk_name");
		addBackAction();
		getMyActionBar().setTitle(mApkName);
		((TextView) findViewById(R.id.udownload_message)).setText("您还没有安装“" + mApkName + "”，下载安装后即可使用");
		mDownloadBtn = (Button) findViewById(R.id.download_button);
		mDownloadBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.download_button) {
			return;
		}
		if (TextUtils.isEmpty(mDownloadUrl)) {
			ToastFactory.showToast(this, "下载地址无效");
			return;
		}
		DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
		request.setTitle(mApkName);
		request.setMimeType("application/vnd.android.package-archive");
		// Saved in the app's external Downloads directory under the name plus .apk, e.g. Foo
		// becomes Foo.apk.
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, mApkName + ".apk");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		mDownloadId = dm.enqueue(request);
		mDownloadBtn.setEnabled(false);
		ToastFactory.showToast(this, "正在下载，完成后将提示安装");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(mDownloadReceiver);
		super.onDestroy();
	}
}
