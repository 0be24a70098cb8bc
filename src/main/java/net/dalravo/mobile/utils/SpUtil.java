/*
 * Thin wrapper over one private SharedPreferences file, chosen by name when the object is built.
 * Its typed getters fall back to a default, and its setters write synchronously.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的读写，每个实例对应一个文件
 */
public class SpUtil {

	private SharedPreferences sp;

	public SpUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit() writes to disk on the calling thread. Each setter opens its own editor, so each
		// call writes exactly one key.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
