/*
 * Gives the descending order used by both album comparators: "200" against "100" returns -1, so
 * 200 sorts first.
 */
package net.dalravo.mobile.db.comparator;

import android.text.TextUtils;

/**
 * 比较两个毫秒时间字符串，新的在前，空的排在后面
 */
class LongTimeCompare {

	static int descending(String first, String second) {
		if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
			return TextUtils.isEmpty(first) ? (TextUtils.isEmpty(second) ? 0 : 1) : -1;
		}
		// Both strings are non-empty here, and a non-numeric string throws NumberFormatException.
		return Long.valueOf(second).compareTo(Long.valueOf(first));
	}
}
