/*
 * Sorts the active connection into one of three constants, using ConnectivityManager.
 */
package net.dalravo.mobile.autoupdate.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	/** 没有网络 */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	/** 手机网络等其他连接 */
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 当前连接的网络类型，没有连接时为 0
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like having no network.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}
}
