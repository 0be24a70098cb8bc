/*
 * Shows a confirm dialog with the service number. When the dial button is pressed, it opens the
 * phone dialer with that number filled in rather than placing the call.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系客服：确认后打开拨号界面，号码已填好
 */
public class ContactServiceDialog {

	/** 客服电话 */
	public static final String SERVICE_TEL = "400-000-0000";

	private Context mContext;

	public ContactServiceDialog(Context context) {
		mContext = context;
	}

	public void showContactServiceDialog() {
		DialogContactService.Builder builder = new DialogContactService.Builder(mContext);
		builder.setTitle("联系客服");
		builder.setCallNumber(SERVICE_TEL);
		// A null listener still closes the dialog, since DialogContactService dismisses after
		// every button click.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_TEL));
				mContext.startActivity(intent);
			}
		});
		builder.create().show();
	}
}
