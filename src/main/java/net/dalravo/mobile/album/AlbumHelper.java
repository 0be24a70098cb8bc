/*
 * Queries the shared external image store for JPEG and PNG rows, newest ID first, and groups the
 * files into AlbumInfoList buckets keyed by parent directory. Each usable row becomes an
 * AlbumItemInfo marked not clouded, holding its media ID as text and its full path. Rows whose
 * file is missing or empty are skipped, and the result is null when the query fails or returns no
 * rows.
 */
package net.dalravo.mobile.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import net.dalravo.mobile.utils.Utils;

public class AlbumHelper {
	
	private static final String TAG = AlbumHelper.class.getSimpleName();
	private Context mContext;
	
	public AlbumHelper(Context context) {
		this.mContext = context;
	}

	public ArrayList<AlbumInfoList> prepareLocalImage() {
		ArrayList<AlbumInfoList> listInfo = new ArrayList<AlbumInfoList>();
		String[] s = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED};
		ContentResolver mContentResolver = mContext.getContentResolver();
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		String selections = MediaStore.Images.Media.MIME_TYPE
				+ "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = new String[] { "image/jpeg", "image/png" };
		String searchOrder = MediaStore.Images.Media._ID + " DESC";
		AlbumInfoList mAlbumInfoList = null;
		boolean isAddImgList = false;
		// Descending _ID order puts images inside each bucket newest first, and the buckets appear
		// in the order their newest image is met.
		Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selections, selectionArgs, searchOrder);
		String information_path ;
		if (mCursor == null) {// 查询失败
			return null;
		} else {
			if (mCursor.getCount() > 0) {// 查询成功并且有图片
				mCursor.moveToFirst();
				do {
					information_path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File file = new File(information_path);
					if ((file != null && !file.exists()) || file.length() == 0) {
						// In a do-while, continue jumps to the moveToNext condition, so a skipped
						// row does not end the scan.
						continue;
					}
					int information_id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
					AlbumItemInfo AlbumItemInfo = new AlbumItemInfo();
					AlbumItemInfo.setClouded(false);
					AlbumItemInfo.setId(information_id + "");
					AlbumItemInfo.setPath(information_path);
					// Keeps the path up to and including the last slash, e.g. /sdcard/DCIM/a.jpg
					// gives /sdcard/DCIM/, which is the key compared against each bucket's getDir.
					String dir = information_path.substring(0, information_path.lastIndexOf("/") + 1);
					isAddImgList = true;
					if (listInfo != null && listInfo.size() > 0) {
						for (Iterator<AlbumInfoList> iterator = listInfo.iterator(); iterator.hasNext();) {
							mAlbumInfoList = iterator.next();
							if (dir.equals(mAlbumInfoList.getDir())) {
								mAlbumInfoList.getInfoList().add(AlbumItemInfo);
								isAddImgList = false;
							}
						}
					}
					// No bucket had this directory, so a new one starts with this image, and its
					// display name comes from Utils.spitFilePath on the full path.
					if (isAddImgList) {
						String dirName = Utils.spitFilePath(information_path, "/");
						ArrayList<AlbumItemInfo> infoItemList = new ArrayList<AlbumItemInfo>();
						infoItemList.add(AlbumItemInfo);
						mAlbumInfoList = new AlbumInfoList(dirName, dir, infoItemList);
						listInfo.add(mAlbumInfoList);
					}
				} while (mCursor.moveToNext());
			} else if (mCursor.getCount() == 0) {// 查询成功并且没有图片
				mCursor.close();
				return null;
			}
		}
		mCursor.close();
		return listInfo;
	}
}
