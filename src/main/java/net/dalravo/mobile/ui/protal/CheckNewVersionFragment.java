/*
 * Shows the installed version name and asks the server for the latest version on a background
 * task. The update button is shown only when the server's version code is higher than the
 * installed one. afterViews builds the check URL once; both the background check and the click
 * handler use it, the handler passing it to AppUpdate for the dialog and download. onResume and
 * onPause forward to AppUpdate once afterViews has created it.
 */
package net.dalravo.mobile.ui.protal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.Version;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.service.GetServerData;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.utils.SafeAsyncTask;

/**
 * 检查新版本：显示当前版本，查询 GetAppVersion；有新版本时可点更新（弹出更新框并下载安装）
 */
@EFragment(R.layout.check_new_version)
public class CheckNewVersionFragment extends BaseFragment implements View.OnClickListener {

	@ViewById(R.id.update_text)
	protected TextView mVersionText;

	@ViewById(R.id.new_version_tip)
	protected TextView mNewVersionTip;

	@ViewById(R.id.update)
	protected Button mUpdateBtn;

	private AppUpdate appUpdate;
	private String mCheckUrl;
	/**
	 * Installed versionCode, compared against Version.code. It stays 0 if the package lookup
	 * fails, so any server code above 0 then counts as newer.
	 */
	private int mVersionCode;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.check_new_version, container, false);
	}

	@AfterViews
	public void afterViews() {
		appUpdate = AppUpdateService.getAppUpdate(getActivity());
		// Starts empty, so a failed package lookup puts an empty version into the URL and the
		// label instead of null.
		String versionName = "";
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = info.versionName;
			mVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mCheckUrl = Constants.Http.URL_BASE + "GetAppVersion?appid=226&version=" + versionName;
		mVersionText.setText("当前版本：" + versionName);
		mUpdateBtn.setOnClickListener(this);
		// Stays hidden until onSuccess finds a newer version.
		mUpdateBtn.setVisibility(View.GONE);
		checkVersion();
	}

	private void checkVersion() {
		hide(true);
		new SafeAsyncTask<Version>() {
			@Override
			public Version call() throws Exception {
				// Fetches the check URL and parses the reply into a Version. A null result is
				// treated as up to date in onSuccess.
				return new SimpleJSONParser().parser(GetServerData.getSynDataString(mCheckUrl));
			}

			@Override
			protected void onSuccess(Version version) throws Exception {
				// Example: with installed code 12, a server code of 13 shows the tip and the
				// button. A server code of 12, or a null reply, shows the up-to-date text instead.
				if (version != null && version.code > mVersionCode) {
					mNewVersionTip.setText(getString(R.string.latest_version_title) + " " + version.name
							+ (version.feature == null ? "" : "\n" + version.feature));
					mUpdateBtn.setVisibility(View.VISIBLE);
				} else {
					mNewVersionTip.setText("当前已是最新版本");
					mUpdateBtn.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				super.onException(e);
				mNewVersionTip.setText(R.string.network_err);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				// Hides the loading state after both success and failure.
				hide(false);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// 弹出更新框，确认后下载并安装
		appUpdate.checkLatestVersion(mCheckUrl, new SimpleJSONParser());
	}

	@Override
	public void onResume() {
		super.onResume();
		// appUpdate is null until afterViews runs, so these lifecycle calls are skipped before
		// then.
		if (appUpdate != null) {
			appUpdate.callOnResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (appUpdate != null) {
			appUpdate.callOnPause();
		}
	}
}
