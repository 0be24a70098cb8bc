/*
 * Turns the version response into a Version with org.json, returning null instead of throwing.
 */
package net.dalravo.mobile.autoupdate.internal;

import net.dalravo.mobile.autoupdate.ResponseParser;
import net.dalravo.mobile.autoupdate.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 GetAppVersion 的返回：
 * {"ErrorCode":0,"ErrorInfo":"","data":{"code":版本号,"name":版本名,"feature":更新说明,"url":apk地址}}。
 * ErrorCode 不为 0、没有 data 或格式不对时返回 null。
 */
public class SimpleJSONParser implements ResponseParser {

	@Override
	public Version parser(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			// A missing ErrorCode defaults to -1, so it is treated as an error.
			if (json.optInt("ErrorCode", -1) != 0 || data == null) {
				return null;
			}
			// code and url are required and throw into the catch when absent; name and feature
			// become empty strings.
			return new Version(data.getInt("code"), data.optString("name"),
					data.optString("feature"), data.getString("url"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
