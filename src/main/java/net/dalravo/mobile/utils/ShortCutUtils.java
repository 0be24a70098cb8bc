/*
 * Asks the launcher to pin a shortcut to this app's own launch activity, but only when the caller
 * reports a new version. It then records the current version name through SystemParamsUtils so
 * that later checks can compare against it. The version is saved even when pinning is unsupported
 * or no launch intent exists.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;

import net.obdevex.gardenschool.R;

/**
 * 桌面快捷方式
 */
public class ShortCutUtils {

	/**
	 * 首次安装或版本升级后请求在桌面建立启动快捷方式，并记下当前版本，同一版本只请求一次
	 */
	public static void checkShortCut(Activity activity, boolean isNewVersion) {
		// Deciding whether the version is new is left to the caller; nothing here compares
		// versions.
		if (!isNewVersion) {
			return;
		}
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		if (launchIntent != null && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
			ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "launcher")
					.setShortLabel(activity.getString(R.string.app_name))
					.setIntent(launchIntent)
					.build();
			// The null callback means the user's answer to the pin prompt is not observed.
			ShortcutManagerCompat.requestPinShortcut(activity, info, null);
		}
		try {
			String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			SystemParamsUtils.setVersionShare(activity, versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
