/*
 * Keeps one process-wide loader holding the application Context, created on the first getInstance
 * call. getInstance is synchronized, so two threads cannot both create it.
 */
package net.dalravo.mobile.album;

import android.content.Context;

/**
 * 相册缩略图加载器，全局一个，持有应用的 Context
 */
public class AlbumThumbLoad {

	private static AlbumThumbLoad instance;
	private Context mContext;

	private AlbumThumbLoad(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AlbumThumbLoad getInstance(Context context) {
		if (instance == null) {
			instance = new AlbumThumbLoad(context);
		}
		return instance;
	}
}
