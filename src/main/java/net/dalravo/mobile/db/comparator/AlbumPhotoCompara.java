/*
 * Orders album photos by their millisecond time string, newest first, and places photos with an
 * empty time last by delegating to LongTimeCompare.descending.
 */
package net.dalravo.mobile.db.comparator;

import java.util.Comparator;

import net.dalravo.mobile.ui.bean.AlbumPhotoData;

/**
 * 相片按longTime倒序排列，最新的在前；没有longTime的排在后面
 */
public class AlbumPhotoCompara implements Comparator<AlbumPhotoData.AlbumPhoto> {
	@Override
	public int compare(AlbumPhotoData.AlbumPhoto first, AlbumPhotoData.AlbumPhoto second) {
		return LongTimeCompare.descending(first.getLongTime(), second.getLongTime());
	}
}
