/*
 * Builds storage directory paths under a fixed root and creates each directory the first time it
 * is asked for. Each getter joins getRootPath() with folder constants that end in File.separator,
 * calls mkdirs when the directory is missing, and returns the path with a trailing separator so
 * callers can append a file name. The no-argument getRootPath() always returns SDCARD, and only
 * the boolean overload consults Environment.
 */
package net.dalravo.mobile.content;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

@SuppressLint("SdCardPath")
public class Content {


	public final static String SDCARD = "/mnt/sdcard/";
	public final static String ROOT = "bhyf"+File.separator;
	public final static String VIDEOPATH = "video"+File.separator;
	public final static String PICPATH = "pic"+File.separator;
	public final static String CRASHPATH = "crash"+File.separator;
	public final static String TEMPPATH = "temp"+File.separator;
	public final static String DCIM= "DCIM"+File.separator;
	public final static String CAMERA = "Camera"+File.separator;

	public static String getTempPath() {
		// With "/" as the separator this gives "/mnt/sdcard/bhyf/temp/".
		String filepath = getRootPath() + ROOT + TEMPPATH;
		File file = new File(filepath);
		if (!file.exists())
			file.mkdirs();
		return filepath;
	}
	
	public static String getVideoPath() {
		String filepath = getRootPath() + ROOT + VIDEOPATH;
		File file = new File(filepath);
		if (!file.exists())
			file.mkdirs();
		return filepath;
	}

	public static String getPicPath() {
		String filepath;
		// Pictures go to "/mnt/sdcard/DCIM/Camera/", outside the ROOT folder.
		filepath = getRootPath() + DCIM + CAMERA;
		File file = new File(filepath);
		if (!file.exists())
			file.mkdirs();
		return filepath;
	}
	
	public static String getCrashPath() {
		String filepath = getRootPath() + ROOT + CRASHPATH;
		File file = new File(filepath);
		if (!file.exists())
			file.mkdirs();
		return filepath;
	}
	public static String getRootPath() {
		return SDCARD;
	}
	@SuppressWarnings("deprecation")
	public static String getRootPath(boolean hasSDCard) {
		// A false flag returns SDCARD, and a true flag returns the external storage directory plus
		// a separator.
		return !hasSDCard ? SDCARD : (Environment.getExternalStorageDirectory() + File.separator);
	}
}
