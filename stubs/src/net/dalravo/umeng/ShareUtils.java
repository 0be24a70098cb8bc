// Stand-in for the share wrapper; the share service is not rebuilt, so each share target just closes the dialog.
package net.dalravo.umeng;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.dalravo.mobile.widget.ShareDialog;

public class ShareUtils {

	private static ShareUtils sInstance;

	public static synchronized ShareUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ShareUtils();
		}
		return sInstance;
	}

	/** Binds the dialog's share buttons; url, title, summary and cover are what would be shared. */
	public void initShareDialog(Activity activity, String url, String title, String summary,
			final ShareDialog dialog, String coverUrl) {
		dialog.initView();
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.setOnQzoneClickListener(dismiss);
		dialog.setOnQqClickListener(dismiss);
		dialog.setOnFriendCircleClickListener(dismiss);
		dialog.setOnWeixinClickListener(dismiss);
		dialog.setOnSinaWeiboClickListener(dismiss);
	}
}
