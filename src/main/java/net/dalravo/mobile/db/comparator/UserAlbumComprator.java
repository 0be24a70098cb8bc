/*
 * Orders album files newest first by their millisecond time string through
 * LongTimeCompare.descending, which places files with an empty time last.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.UserAlbumData;

/**
 * 相册中的文件按longTime倒序排列，最新的在前
 */
public class UserAlbumComprator implements Comparator<UserAlbumData.FileData> {
	@Override
	public int compare(UserAlbumData.FileData first, UserAlbumData.FileData second) {
		return LongTimeCompare.descending(first.getLongTime(), second.getLongTime());
	}
}
