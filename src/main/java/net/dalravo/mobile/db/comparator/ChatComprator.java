/*
 * Sorts chat records newest first by comparing the longTime strings in reverse. Records with an
 * empty or null time go after those with a time. The comparison works on characters, so only
 * strings of equal length order as numbers would.
 */
package net.dalravo.mobile.db.comparator;

import android.text.TextUtils;

import java.util.Comparator;

import net.dalravo.mobile.db.ChatData;

public class ChatComprator implements Comparator<ChatData> {
	@Override
	public int compare(ChatData first, ChatData second) {
		int flag = 0;
		if (TextUtils.isEmpty(second.getLongTime())
				&& TextUtils.isEmpty(first.getLongTime())) {
			flag = 0;
		} else if (TextUtils.isEmpty(second.getLongTime())
				&& !TextUtils.isEmpty(first.getLongTime())) {
			// first has a time and second does not, so first comes earlier.
			flag = -1;
		} else if (!TextUtils.isEmpty(second.getLongTime())
				&& TextUtils.isEmpty(first.getLongTime())) {
			flag = 1;
		} else {
			flag = second.getLongTime().compareTo(first.getLongTime());
		}
		return flag;
	}
}
