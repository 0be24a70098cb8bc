/*
 * Parses server timestamps, formats them for display, and downsamples image files. All parsing
 * goes through getIntimeDate, which tries the dash pattern and then the slash pattern. The display
 * helpers use daysBeforeToday to compare the parsed date with local midnight, and pick a time,
 * yesterday, month-day or full-date form from that. extractThumbNail reads only the image bounds
 * first and picks a sample size from them. It then decodes, scales exactly, and can center-crop
 * the result.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化和图片缩放
 */
public class Util {

	public static final SimpleDateFormat YeraFormat = new SimpleDateFormat("yyyy");
	/** 服务器的另一种时间格式 */
	public static final SimpleDateFormat mDateFormat5 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/** 服务器时间的常用格式 */
	public static final SimpleDateFormat mDateFormat6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 接口请求头里的发送时间 */
	public static final SimpleDateFormat mDateFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final SimpleDateFormat mDateFormat11 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Unit lengths in milliseconds; DAY is 86,400,000.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 当前时间按 pattern 格式化 */
	public static String getFormatDate(String pattern) {
		// A new formatter on every call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 按 mDateFormat6、mDateFormat5 依次解析，都不能解析时为 null
	 */
	public static Date getIntimeDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			// parse stops at the end of a matching prefix, so text after a valid timestamp does
			// not make it fail; "2015-03-05 10:20:30.0" still parses.
			return mDateFormat6.parse(time);
		} catch (ParseException e) {
			try {
				return mDateFormat5.parse(time);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** 时间字符串对应的毫秒数，不能解析时为 0 */
	public static long getLongTime(String time) {
		Date date = getIntimeDate(time);
		return date == null ? 0 : date.getTime();
	}

	public static String getCreateTime(Date date) {
		return mDateFormat6.format(date);
	}

	/** 只取日期部分，如 2015-03-05 */
	public static String getNoticeSendTime(String time) {
		Date date = getIntimeDate(time);
		// Unparsable input comes back unchanged rather than null: "abc" stays "abc", and null
		// stays null.
		return date == null ? time : mDateFormat11.format(date);
	}

	/**
	 * 会话列表的时间：今天显示时分，昨天显示“昨天”，今年显示月日，更早显示年月日
	 */
	public static String getChatTime(String time, Context context) {
		Date date = getIntimeDate(time);
		if (date == null) {
			return time;
		}
		// Example with today starting 2015-03-05 00:00: 2015-03-04 23:59 gives 1 ("yesterday"),
		// and 2015-03-03 10:00 (38 hours back) gives 2.
		int days = daysBeforeToday(date);
		if (days == 0) {
			return new SimpleDateFormat("HH:mm").format(date);
		} else if (days == 1) {
			return "昨天";
		} else if (YeraFormat.format(date).equals(YeraFormat.format(new Date()))) {
			return new SimpleDateFormat("MM-dd").format(date);
		}
		return mDateFormat11.format(date);
	}

	/**
	 * 聊天消息的时间：今天显示时分，昨天显示“昨天 时分”，更早显示年月日时分
	 */
	public static String getMessageTime(String time, Context context) {
		Date date = getIntimeDate(time);
		if (date == null) {
			return time;
		}
		int days = daysBeforeToday(date);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		if (days == 0) {
			return hm;
		} else if (days == 1) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 距现在多久：刚刚、N分钟前、N小时前、N天前、N个月前、N年前
	 */
	public static String getTimeAgoYuer(long time, Context context) {
		// A time in the future makes diff negative, which is below MINUTE and reads as "just now".
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		} else if (diff < 365 * DAY) {
			// Months are fixed 30-day blocks and years are 365-day blocks: 45 days gives 45/30 = 1
			// month, and 400 days gives 1 year.
			return diff / (30 * DAY) + "个月前";
		}
		return diff / (365 * DAY) + "年前";
	}

	/** date 在今天之前几天，今天为 0 */
	private static int daysBeforeToday(Date date) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long diff = today.getTimeInMillis() - date.getTime();
		// Any instant at or after today's local midnight counts as 0; earlier gaps round up to
		// whole days. One millisecond before midnight gives 1, exactly 24 hours before gives 1,
		// and 24 hours plus one millisecond gives 2.
		return diff <= 0 ? 0 : (int) ((diff - 1) / DAY) + 1;
	}

	/**
	 * 按比例缩小图片。crop 为 false 时整张图缩到 height×width 以内，为 true 时缩放到铺满后居中裁成 height×width。
	 * 比目标小的图片不放大。
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions. A missing or undecodable file leaves them
		// non-positive, and null is returned.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		double scaleX = srcWidth * 1.0 / width;
		double scaleY = srcHeight * 1.0 / height;
		// Fitting uses the larger ratio and filling uses the smaller one, and the scale is never
		// below 1. Example: for a 4000×3000 image into 400×400, fitting gives max(10, 7.5) = 10
		// and cropping gives 7.5.
		double scale = Math.max(1.0, crop ? Math.min(scaleX, scaleY) : Math.max(scaleX, scaleY));
		options.inJustDecodeBounds = false;
		// The scale is truncated to an int, and the decoder may round the sample size down further
		// to a power of two. The decoded bitmap can therefore be larger than the target, and the
		// exact size is set by createScaledBitmap below.
		options.inSampleSize = (int) scale;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		// The target is computed from the original size, not the sampled bitmap: with a scale of
		// 7.5, 4000×3000 becomes 533×400.
		int newWidth = (int) Math.round(srcWidth / scale);
		int newHeight = (int) Math.round(srcHeight / scale);
		// Each side is held to at least one pixel, because a zero dimension is rejected.
		Bitmap scaled = Bitmap.createScaledBitmap(bm, Math.max(1, newWidth), Math.max(1, newHeight), true);
		// createScaledBitmap can return the same instance when no scaling is needed; recycling it
		// then would free the result.
		if (scaled != bm) {
			bm.recycle();
		}
		// Crops only when an edge exceeds the box. Here 533×400 is cut to 400×400, starting at x =
		// (533 - 400) / 2 = 66.
		if (crop && (scaled.getWidth() > width || scaled.getHeight() > height)) {
			int w = Math.min(width, scaled.getWidth());
			int h = Math.min(height, scaled.getHeight());
			Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
			if (cropped != scaled) {
				scaled.recycle();
			}
			return cropped;
		}
		return scaled;
	}
}
