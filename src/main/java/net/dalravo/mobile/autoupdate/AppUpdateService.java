/*
 * Checks a server for a newer build and, once the user agrees, downloads and installs it.
 * checkLatestVersion fetches and parses on a new thread, then posts showUpdate to the main looper.
 * download enqueues a DownloadManager request and stores its id in shared preferences. The
 * receiver, registered between callOnResume and callOnPause, matches the completion broadcast
 * against that id and starts the package installer. Each getAppUpdate call returns a new instance,
 * so instances share only the preferences.
 */
package net.dalravo.mobile.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.service.GetServerData;

/**
 * AppUpdate 的实现：有新版本且未被忽略时弹框（update / later_update_tip / ignore），
 * 选择更新后用 DownloadManager 下载 apk，下载完成时弹出安装。
 * 不是 Activity 的 context（如推送）不能弹框，直接开始下载。
 */
public class AppUpdateService {

	public static AppUpdate getAppUpdate(Context context) {
		return new AppUpdateImpl(context);
	}

	private static class AppUpdateImpl implements AppUpdate {

		private static final String PREFS = "app_update";
		/**
		 * Version code the user chose to ignore; only that exact code is skipped, so a later code
		 * prompts again.
		 */
		private static final String KEY_IGNORE = "ignore_version_code";
		/**
		 * Id of the latest enqueued download, stored in preferences so the receiver of any
		 * instance can recognise it.
		 */
		private static final String KEY_DOWNLOAD = "download_id";

		private Context context;
		private Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Guards against registering twice and against unregistering a receiver that is not
		 * registered, which Android rejects with an exception.
		 */
		private boolean isRegistered = false;

		AppUpdateImpl(Context context) {
			this.context = context;
		}

		private SharedPreferences getPrefs() {
			return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}

		@Override
		public void checkLatestVersion(final String url, final ResponseParser parser) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread because it waits for the network; the parser
					// decides what a null or malformed response yields.
					final Version version = parser.parser(GetServerData.getSynDataString(url));
					if (version != null && isNewer(version)) {
						// Dialogs must be built on the main thread, so the result is posted to the
						// main looper.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showUpdate(version);
							}
						});
					}
				}
			}).start();
		}

		private boolean isNewer(Version version) {
			try {
				int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				// Example: installed 20, server 21 and nothing ignored (default -1) gives true;
				// after ignoring 21 it gives false until the server offers 22.
				return version.code > current && version.code != getPrefs().getInt(KEY_IGNORE, -1);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		private void showUpdate(final Version version) {
			// Without an Activity no dialog can be shown, so the download starts at once.
			if (!(context instanceof Activity)) {
				download(version);
				return;
			}
			// An activity that is finishing gets neither a dialog nor a download.
			if (((Activity) context).isFinishing()) {
				return;
			}
			new AlertDialog.Builder(context)
					.setTitle(context.getString(R.string.latest_version_title) + " " + version.name)
					.setMessage(version.feature)
					.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download(version);
						}
					})
					.setNegativeButton(R.string.later_update_tip, null)
					.setNeutralButton(R.string.ignore, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// commit writes to disk before returning.
							getPrefs().edit().putInt(KEY_IGNORE, version.code).commit();
						}
					})
					.show();
		}

		private void download(Version version) {
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.targetUrl));
			request.setTitle(context.getString(R.string.update_latest_version_title));
			request.setMimeType("application/vnd.android.package-archive");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// enqueue returns the id that the completion broadcast carries; storing it replaces
			// any earlier id, so only the newest download opens the installer.
			getPrefs().edit().putLong(KEY_DOWNLOAD, dm.enqueue(request)).commit();
		}

		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// -1 means the broadcast carried no id; when no id is stored, the -2 default
				// matches no download, and downloads by other apps or older ones are ignored.
				if (id == -1 || id != getPrefs().getLong(KEY_DOWNLOAD, -2)) {
					return;
				}
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
				boolean success = false;
				if (cursor != null) {
					// Success needs a row for the id and STATUS_SUCCESSFUL; a failed, removed or
					// missing download shows the failure toast.
					success = cursor.moveToFirst() && cursor.getInt(
							cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
					cursor.close();
				}
				if (success) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(dm.getUriForDownloadedFile(id), "application/vnd.android.package-archive");
					// NEW_TASK is needed because context may not be an Activity; the read grant
					// lets the installer open the content Uri.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					context.startActivity(install);
				} else {
					ToastFactory.showToast(context, context.getString(R.string.download_failure));
				}
			}
		};

		@Override
		public void callOnResume() {
			// Registered on this instance's context, so callOnPause must be called on the same
			// instance.
			if (!isRegistered) {
				IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				// 广播来自下载服务所在的应用，Android 13 起要声明可接收外部广播
				if (Build.VERSION.SDK_INT >= 33) {
					context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
				} else {
					context.registerReceiver(downloadReceiver, filter);
				}
				isRegistered = true;
			}
		}

		@Override
		public void callOnPause() {
			if (isRegistered) {
				context.unregisterReceiver(downloadReceiver);
				isRegistered = false;
			}
		}
	}
}
