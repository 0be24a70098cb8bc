/*
 * Shows a DialogStyleThree prompt with a password field whose two buttons switch the app's server
 * endpoints between two sets. Each button writes the shared static ServerContents fields only when
 * the typed password matches a fixed value. Any later code that reads those fields then uses the
 * new base addresses. The dialog is dismissed whether or not the password matched.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.content.DialogInterface;

import net.dalravo.mobile.content.ServerContents;
import net.dalravo.mobile.mode.ToastFactory;

public class SwitchApiDialog {
	
	private Context mContext;
	
	public SwitchApiDialog(Context context){
		
		mContext = context;
		
	}
	
	public void showSwitchApiDialog(){
		
			DialogStyleThree.Builder builder = new DialogStyleThree.Builder(mContext);
			builder.setTitle("提示");
			builder.setPwdVisible();
			builder.setDialogTouchNotMis();
			builder.setMessage("测试为test_api，正式为正式api");
			builder.setPositiveButton("正式", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// A wrong password leaves the endpoints unchanged and shows no toast.
					if(builder.getPwd().equals("123456")){
						//正式api
						ServerContents.Root_WebService = "http://api.prod.example/api.aspx";
						ServerContents.URL_PRO = "http://order.prod.example/";
						ServerContents.DANGAN_35_URLString = "http://growth.prod.example";
						ToastFactory.showToast(mContext, "切换成功");
					}
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("测试",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							if(builder.getPwd().equals("123456")){
								// 测试api
								ServerContents.Root_WebService = "http://api.test.example/api.aspx";
								ServerContents.URL_PRO = "http://192.168.1.232:8091/";
								ServerContents.DANGAN_35_URLString = "http://growth.test.example";
								
								ToastFactory.showToast(mContext, "切换成功");
							}
							dialog.dismiss();
						}
					});

			// getPwd is called inside the click listeners, so the check uses whatever was typed
			// when the button is tapped.
			builder.create().show();
			

	
	}

}
