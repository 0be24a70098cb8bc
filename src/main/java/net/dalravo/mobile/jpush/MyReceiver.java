/*
 * Handles JPush broadcasts by switching on the intent action. For a custom message, handleMessage
 * turns the extras JSON into a MsgData that holds a target Intent. If no user is logged in, that
 * target is swapped for the login screen, and the result is posted as a system notification. A
 * received notification raises the shared JpushContent.MESSAGECOUNT and sets the launcher badge to
 * it. An opened notification goes through handleNewMessage and starts its target at once, or
 * starts the login screen with the raw extras. The static id counter is shared by every receiver
 * instance in the process.
 */
package net.dalravo.mobile.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.AppUpdate;
import net.dalravo.mobile.autoupdate.AppUpdateService;
import net.dalravo.mobile.autoupdate.internal.SimpleJSONParser;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.shortcutbadger.ShortcutBadgeException;
import net.dalravo.mobile.shortcutbadger.ShortcutBadger;
import net.dalravo.mobile.ui.GardenShareFragmentActivity_;
import net.dalravo.mobile.ui.MainNewActivity;
import net.dalravo.mobile.ui.protal.LoginActivity_;
import net.dalravo.mobile.ui.protal.NoticeFragmentActivity;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.ui.student.AttendanceFragmentActivity_;
import net.dalravo.mobile.utils.AppUtils;
import net.dalravo.mobile.utils.LogHelper;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Tag for the debug logs in the rich-push, proxy and unhandled-action branches.
	 */
	private static final String TAG = "MyReceiver";

	/**
	 * Incremented before each custom-message notification and used as both the PendingIntent
	 * request code and the notification id. Each notification therefore gets its own PendingIntent
	 * and does not replace an earlier one, so the first one posted uses 2.
	 */
	private static int id = 1;


	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below reads its values from this extras bundle.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 1.消息来了之后的标题
			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			// 2.消息来了之后的内容
			String msgContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			
			int icon = R.drawable.ic_launcher;
			// Uses the app launcher icon, with the message title as ticker text and the current
			// time as the timestamp.
			Notification notification = new Notification(icon, title, System.currentTimeMillis());
			// Auto-cancel removes the notification once the user taps it; the defaults add the
			// system sound and vibration.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			// 3.获取来自服务器的信息，进行相应的操作
			String msg_extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// A null result (types 6 and 9) means the message is handled silently, so no
			// notification is posted.
			MsgData msgData = handleMessage(context, msg_extras);
			if (msgData == null) {
				return;
			}
			Intent msgIntent = msgData.getIntent();
			if (msgIntent == null) {
				LogHelper.e("MyReceiver", " msgIntent == null");
			}
			
			MyApplication myApplication = AppUtils.getMyApplication();
			// Not logged in. The target's extras are read before msgIntent is replaced so they can
			// be copied onto the login intent, along with the raw JSON under "msg_extras".
			if (myApplication == null || myApplication.getUser_2() == null || myApplication.getUser_2().getLoginInfo() == null) {
				Bundle bundle2 = msgIntent.getExtras();
				msgIntent = new Intent(context, LoginActivity_.class);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				if (msg_extras != null) {
					msgIntent.putExtra("msg_extras", msg_extras);
				}
				if (bundle2 != null) {
					msgIntent.putExtras(bundle2);
				}
			}
			
			// setFlags replaces any flags set in handleMessage. NEW_TASK is required because the
			// activity is launched from a receiver context, not from an activity.
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Incrementing first gives a fresh request code, so FLAG_UPDATE_CURRENT cannot
			// overwrite the extras of an older notification's PendingIntent.
			++id;
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, msgContent, contentIntent);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(id, notification);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// Counts each displayed notification, so the badge shows the running total (three
			// arrivals give a badge of 3). If the badge cannot be set, the error is printed and
			// ignored.
			JpushContent.MESSAGECOUNT = JpushContent.MESSAGECOUNT + 1;
			try {
				ShortcutBadger.setBadge(context, JpushContent.MESSAGECOUNT);
			} catch (ShortcutBadgeException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String msg_extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			MyApplication myApplication = AppUtils.getMyApplication();
			// 已登录
			if (myApplication != null && myApplication.getUser_2() != null && myApplication.getUser_2().getLoginInfo() != null)
			{
				// The tapped notification's extras decide which screen opens; a null result opens
				// nothing.
				MsgData msgData = handleNewMessage(context, msg_extras);
				if (msgData == null) {
					return;
				}
				Intent msgIntent = msgData.getIntent();
				 if (msgIntent == null) {
					 LogHelper.e("MyReceiver", " msgIntent == null");
				 }
				// CLEAR_TOP plus NEW_TASK, needed to start an activity from a receiver context.
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(msgIntent);
			}
			// 未登录，先进入登录界面
			else
			{
				// Not logged in: opens the login screen and passes the raw extras JSON under
				// "msg_extras".
				Intent msgIntent = new Intent(context, LoginActivity_.class);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				if (msg_extras != null) {
					msgIntent.putExtra("msg_extras", msg_extras);
				}
				context.startActivity(msgIntent);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// Rich-push callbacks and proxied notifications are only logged.
			LogHelper.d(TAG, "ACTION_RICHPUSH_CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED_PROXY.equals(intent.getAction())) {
			Log.d(TAG, "ACTION_NOTIFICATION_RECEIVED_PROXY: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			LogHelper.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * Maps the parsed extras type to a target screen. 1 gives main, 2 notices, 3 messaging, 4
	 * attendance, 5 garden share; 6 runs an update check and 9 is ignored, both returning null. A
	 * null parse or any other type falls back to main with "from_msg".
	 */
	private MsgData handleMessage(Context context, String msg_extras) {
		MsgExtras msgExtras = JsonUtils.parseMsgExtras(msg_extras);
		Intent intent;
		if (msgExtras != null) {
			int type = msgExtras.getType();
			if (type == 1) {
	            intent = new Intent(context, MainNewActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            return new MsgData(intent, true);
			}
			else if (type == 2) {
	            intent = new Intent(context, NoticeFragmentActivity.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.putExtra("from_msg", true);
	            return new MsgData(intent, true);
			}
			else if (type == 3) {
				Intent intent2 = new Intent(context, SendMessageFragmentActivity_.class);
				MessageData messageData = new MessageData();
				// The parent id joins sender and receiver ids as strings: sendid 12 and personids
				// "34" give "1234".
				String receiverId = msgExtras.getPersonids();
				messageData.setReceiverID(receiverId);
				String sendid = msgExtras.getSendid()+"";
				messageData.setSendID(sendid);
				messageData.setParentId(sendid + receiverId);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", messageData);
				// Is_Get_Message and the serialized MessageData travel together in one bundle
				// under the keys "data" and "Is_Get_Message".
				bundle.putBoolean("Is_Get_Message", true);
				intent2.putExtras(bundle);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("from_msg", true);
	            return new MsgData(intent2, true);
			} else if (type == 4) {
        	    // No flags are set here; onReceive applies CLEAR_TOP and NEW_TASK before the
        	    // intent is used.
        	    Intent intent3 = new Intent(context, AttendanceFragmentActivity_.class);
        	    intent3.putExtra("is_from_push", true);
        	    return new MsgData(intent3, true);
			} else if (type == 5) {
				intent = new Intent(context, GardenShareFragmentActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from_msg", true);
                return new MsgData(intent, true);
			} else if (type == 6) {
			    // Sends the installed version name in the query of the version-check request,
			    // parsed by SimpleJSONParser. A lookup failure skips the check, and null is
			    // returned either way so nothing is shown.
			    AppUpdate appUpdate = AppUpdateService.getAppUpdate(context);
			    PackageManager pm = context.getPackageManager();
			    PackageInfo info;
		    	try {
		    		info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		        	appUpdate.checkLatestVersion("http://api.school-app.example/photo.asmx/GetAppVersion?appid=226&version=" + info.versionName, new SimpleJSONParser()); 
			    } catch (PackageManager.NameNotFoundException e) {
				}
			    return null;
			} else if (type == 9) {
				// Type 9 needs no screen or notification.
				return null;
			}
		}
		// 其他情况跳入主界面

		intent = new Intent(context, MainNewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from_msg", true);
		return new MsgData(intent, true);
	}
	
	/**
	 * Used when a notification is opened. Extras of exactly "{}" (a notification with no custom
	 * fields) open the notice screen. Otherwise the extras are parsed with parseNewMsgExtras, and
	 * the nested Extras object is mapped the same way as in handleMessage, except that type 4 also
	 * gets NEW_TASK and "from_msg".
	 */
	private MsgData handleNewMessage(Context context, String msg_extras) {
		MsgData msgData;
		// 通知
		if (msg_extras.equals("{}")) {
            Intent intent = new Intent(context, NoticeFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_msg", true);
            msgData = new MsgData(intent, true);
		} else {
			NewMsgData newMsgData = JsonUtils.parseNewMsgExtras(msg_extras);
			NewMsgData.Extras msgExtras = newMsgData.getExtras();
			Intent intent;
			if (msgExtras != null) {
				int type = msgExtras.getType();
				// Logs the routing inputs: type, recipient ids and sender id.
				LogHelper.i("MyReceiver", "type:" + type + " personids:" + msgExtras.getPersonids() + " sendid:" + msgExtras.getSendid());
				if (type == 1) {
		            intent = new Intent(context, MainNewActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            return new MsgData(intent, true);
				}
				else if (type == 2) {
		            intent = new Intent(context, NoticeFragmentActivity.class);
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("from_msg", true);
		            return new MsgData(intent, true);
				}
				else if (type == 3) {
					intent = new Intent(context, SendMessageFragmentActivity_.class);
					MessageData messageData = new MessageData();
					String receiverId = msgExtras.getPersonids();
					messageData.setReceiverID(receiverId);
					String sendid = msgExtras.getSendid()+"";
					messageData.setSendID(sendid);
					// Same parent-id rule as handleMessage: the sender id string followed by the
					// receiver ids.
					messageData.setParentId(sendid + receiverId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", messageData);
					bundle.putBoolean("Is_Get_Message", true);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("from_msg", true);
		            return new MsgData(intent, true);
				} else if (type == 4) {
	        	    intent = new Intent(context, AttendanceFragmentActivity_.class);
	        	    intent.putExtra("is_from_push", true);
	        	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.putExtra("from_msg", true);
	        	    return new MsgData(intent, true);
				} else if (type == 5) {
					intent = new Intent(context, GardenShareFragmentActivity_.class);
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                intent.putExtra("from_msg", true);
	                return new MsgData(intent, true);
				} else if (type == 6) {
				    AppUpdate appUpdate = AppUpdateService.getAppUpdate(context);
				    PackageManager pm = context.getPackageManager();
				    PackageInfo info;
			    	try {
			    		info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			        	appUpdate.checkLatestVersion("http://api.school-app.example/photo.asmx/GetAppVersion?appid=226&version=" + info.versionName, new SimpleJSONParser()); 
				    } catch (PackageManager.NameNotFoundException e) {
					}
				    return null;
				} else if (type == 9) {
					return null;
				}
			}
			// 其他情况跳入主界面

			intent = new Intent(context, MainNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from_msg", true);
			msgData = new MsgData(intent, true);
		}
		return msgData;
	}

	// 打印所有的intent extra数据
	private static String printBundle(Bundle bundle) {
		// Builds one "key:..., value:..." line per extra, reading the notification id as an int
		// and every other key as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}


	/**
	 * Splits on a literal '|' (escaped because split takes a regex) and requires an exact match:
	 * "3|17|42" contains "17" but not "1".
	 */
	private boolean contains(String sendList, String currUid) {
		String strs[] = sendList.split("\\|");
		for (String str : strs) {
			if (str.equals(currUid))
				return true;
		}
		return false;
	}

}
