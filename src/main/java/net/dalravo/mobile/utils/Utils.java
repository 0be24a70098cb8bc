/*
 * Collects helpers for units, strings, phone numbers, clipboard, keyboard, memory, network
 * address, installed apps and thumbnail files, and defines the directory layout under one
 * external-storage root. Two static values are shared across the whole process. lastClickTime
 * drives the click debounce. lastSearchMessageTime is read by getLastExitTime and then overwritten
 * with the current time, so each call starts where the previous one ended. Both query-start
 * methods fall back to the exit time stored per user in the exit_info file, and then to seven days
 * ago.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Pattern;

import net.dalravo.mobile.MyApplication;

/**
 * 常用工具方法和本地目录
 */
public class Utils {

	/**
	 * Resolved once, when the class loads. Every directory below ends with a slash, so a file name
	 * can be appended directly.
	 */
	private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/GardenSchool/";
	/** 拍照、录像保存的目录 */
	public static final String CameraSavePath = ROOT_PATH + "camera/";
	/** 拍照上传的照片目录 */
	public static final String Camera_Footprint = ROOT_PATH + "footprint/";
	/** 裁剪头像等临时文件的目录 */
	public static final String Camera_Footprint_Temp = ROOT_PATH + "footprint/temp/";
	/** 上传前录制的视频及缩略图 */
	public static final String VideoPath = ROOT_PATH + "video/";
	/** 待上传视频列表文件的目录 */
	public static final String VideoListPath = ROOT_PATH + "videolist/";

	/**
	 * Matches eleven digits that start with 1 and have 3 to 9 second: 13812345678 matches, but
	 * 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 两次点击的最短间隔 */
	private static final long DEBOUNCE_TIME = 1000;
	/**
	 * Shared by all callers, so a tap on one screen can suppress a tap on another within the
	 * interval.
	 */
	private static long lastClickTime;
	/** 上一次查询新消息的时间 */
	private static String lastSearchMessageTime;

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5.
		return (int) (dp * scale + 0.5f);
	}

	public static int dpToPx(Resources res, float dp) {
		// Truncates instead of rounding, so it can be one pixel below Dp2Px: 3 dp at density 1.5
		// gives 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 文件后缀（不含点），如 /a/b.jpg 得到 jpg；没有后缀时为 ""
	 */
	public static String getPreFix(String path) {
		// Only the last path segment is searched, so a dot in a directory name is ignored;
		// a.tar.gz gives gz.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int index = name.lastIndexOf('.');
		return index < 0 ? "" : name.substring(index + 1);
	}

	/**
	 * 文件所在目录的名字，如 /sdcard/DCIM/a.jpg 得到 DCIM
	 */
	public static String spitFilePath(String path, String separator) {
		// The separator is quoted so it matches literally, not as a regex. split drops trailing
		// empty strings, so /a/b/ gives a, and a bare file name gives "".
		String[] parts = path.split(Pattern.quote(separator));
		return parts.length >= 2 ? parts[parts.length - 2] : "";
	}

	/**
	 * 去掉末尾多余的分隔符，如 "1,2,3," 得到 "1,2,3"
	 */
	public static String getSubString(String str, String separator) {
		if (str != null && str.endsWith(separator)) {
			// Removes only one trailing separator: "1,2,," becomes "1,2,".
			return str.substring(0, str.length() - separator.length());
		}
		return str;
	}

	/** 保留两位小数 */
	public static String getTwoNumFaterPoint(double value) {
		// DecimalFormat rounds half-even by default, so 2.125 gives 2.12. The decimal separator
		// follows the default locale.
		return new DecimalFormat("0.00").format(value);
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 距上次点击不足 DEBOUNCE_TIME 时返回 true，这次点击应忽略
	 */
	public static boolean isDebounceCliCk() {
		long now = System.currentTimeMillis();
		// The time is updated only on accepted taps, so taps at 0, 600 and 1100 ms give false,
		// true, false.
		if (now - lastClickTime < DEBOUNCE_TIME) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", content));
	}

	public static void hideSofe(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 可用内存，单位 MB */
	public static float getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Converts bytes to megabytes by dividing twice by 1024.
		return mi.availMem / 1024f / 1024f;
	}

	/** 本机第一个非回环的 IPv4 地址，没有时为 "" */
	public static String getIp(Activity activity) {
		try {
			// Interfaces and addresses are visited in the order the system lists them, and the
			// first match wins, whichever active network that belongs to.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 是否安装了该包名的应用 */
	public static boolean isAviliable(Context context, String packageName) {
		try {
			// Flag 0 asks for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			// Required because the context may not be an activity, and starting an activity from a
			// non-activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 视频缩略图存为 PNG */
	public static boolean saveVideoThumb(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// The mkdirs result is ignored; if it fails, the failure shows up as an IOException when
		// the stream is opened.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. The finally block closes
			// the stream on every path.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 新消息的查询起点：首次为当前用户上次退出的时间（没有记录时为七天前），之后为上一次查询的时间
	 */
	public static String getLastExitTime(boolean isFirstLoad, Context context, MyApplication application) {
		String searchTime = lastSearchMessageTime;
		// The exit time is stored under the user's id as a string, and defaults to seven days
		// before now when absent.
		if (isFirstLoad || searchTime == null) {
			SpUtil sp = new SpUtil(context, "exit_info");
			searchTime = sp.getValue(application.getUser_2().getLoginInfo().getUserid() + "", getWeekAgoTime());
		}
		// Recorded before returning, so the next query starts from the time of this call.
		lastSearchMessageTime = Constance.DateFormat1.format(new Date());
		return searchTime;
	}

	/**
	 * 新通知的查询起点：上次查询通知的时间，没有时为当前用户上次退出的时间，再没有时为七天前
	 */
	public static String getLastNoticeTime(Context context, MyApplication application) {
		SpUtil sp = new SpUtil(context, "exit_info");
		// Both lookups use the exit_info file. The notice key is a fixed string rather than a
		// per-user key, so all accounts on the device share it.
		String exitTime = sp.getValue(application.getUser_2().getLoginInfo().getUserid() + "", getWeekAgoTime());
		return sp.getValue("last_search_notice_time", exitTime);
	}

	private static String getWeekAgoTime() {
		// Seven days is 604,800,000 ms, formatted with the same Constance pattern that
		// getLastExitTime writes.
		Date date = new Date(System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000);
		return Constance.DateFormat1.format(date);
	}
}
