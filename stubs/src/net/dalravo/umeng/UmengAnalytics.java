// Stand-in for the analytics wrapper; the analytics service is not rebuilt, so every call does nothing.
package net.dalravo.umeng;

import android.content.Context;

public class UmengAnalytics {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String uid) {
	}

	public static void onProfileSignOff() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
