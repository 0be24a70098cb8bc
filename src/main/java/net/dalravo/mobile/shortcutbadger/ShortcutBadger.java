/*
 * Sets the icon badge by broadcasting BADGE_COUNT_UPDATE with the count and this app's launch
 * activity. Launchers that listen for that broadcast draw the badge.
 */
package net.dalravo.mobile.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 在桌面图标上显示未读数（0 为清除）。通过支持角标的桌面所接收的广播设置，
 * 应用没有启动入口时抛出 ShortcutBadgeException。
 */
public class ShortcutBadger {

	private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadge(Context context, int badgeCount) throws ShortcutBadgeException {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// A missing launch intent and a launch intent without a component both end in the
		// exception, so the broadcast never names a null class.
		ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
		if (component == null) {
			throw new ShortcutBadgeException("No launcher activity for " + context.getPackageName());
		}
		Intent intent = new Intent(INTENT_ACTION);
		intent.putExtra("badge_count", badgeCount);
		intent.putExtra("badge_count_package_name", component.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		// sendBroadcast with no matching receiver is silent, so on launchers that ignore this
		// action nothing happens and no error is raised.
		context.sendBroadcast(intent);
	}
}
