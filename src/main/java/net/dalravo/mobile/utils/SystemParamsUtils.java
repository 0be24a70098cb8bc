/*
 * Reads and writes the version name that ShortCutUtils records, under one key in the system_params
 * file; each call builds a fresh SpUtil.
 */
package net.dalravo.mobile.utils;

import android.content.Context;

/**
 * 保存在本地的系统参数
 */
public class SystemParamsUtils {

	private static final String SP_NAME = "system_params";
	private static final String KEY_VERSION = "version_share";

	/**
	 * 上次建立快捷方式时的版本名，从未建立过时为 ""
	 */
	public static String getVersionShare(Context context) {
		return new SpUtil(context, SP_NAME).getValue(KEY_VERSION, "");
	}

	public static void setVersionShare(Context context, String versionName) {
		new SpUtil(context, SP_NAME).setValue(KEY_VERSION, versionName);
	}
}
