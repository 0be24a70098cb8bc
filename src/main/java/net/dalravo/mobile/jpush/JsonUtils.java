/*
 * Turns push-message JSON into MsgExtras or NewMsgData with one shared Gson instance. The two
 * methods differ only on failure: the first returns null, the second returns an empty NewMsgData
 * whose getExtras is null.
 */
package net.dalravo.mobile.jpush;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 解析推送附带的json
 */
public class JsonUtils {

	private static Gson gson = new Gson();

	/**
	 * 解析失败或为空时返回null
	 */
	public static MsgExtras parseMsgExtras(String json) {
		try {
			// Gson returns null for null or empty input, so that case also yields null.
			return gson.fromJson(json, MsgExtras.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析失败或为空时返回没有extras的对象
	 */
	public static NewMsgData parseNewMsgExtras(String json) {
		NewMsgData data = null;
		try {
			data = gson.fromJson(json, NewMsgData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return data != null ? data : new NewMsgData();
	}
}
