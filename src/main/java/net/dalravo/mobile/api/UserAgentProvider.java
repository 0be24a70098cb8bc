/*
 * Builds the User-Agent from the package name, its versionName, the Android release and the device
 * model, and keeps the string in the instance after the first get().
 */
package net.dalravo.mobile.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;

/**
 * 每个请求的 User-Agent：包名/版本名 (Android 版本; 机型)，只算一次。
 */
@EBean(scope = Scope.Singleton)
public class UserAgentProvider {

	@RootContext
	Context context;

	private String userAgent;

	public String get() {
		if (userAgent == null) {
			// Kept when the package lookup fails; a null versionName is written as null by the
			// string concatenation.
			String version = "0";
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// 自身的包总能找到
			}
			// Example: package a.b, version 2.1, Android 9 and model X1 give a.b/2.1 (Android 9;
			// X1).
			userAgent = context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
					+ Build.MODEL + ")";
		}
		return userAgent;
	}
}
