package net.dalravo.mobile.api;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;
import java.io.Reader;

/**
 * JSON 与对象互转，内部用 Gson，字段名由 bean 上的 @SerializedName 决定。
 */
@EBean(scope = Scope.Singleton)
public class Jacksons {

	private final Gson gson = new Gson();

	/**
	 * 把json字符串转换为对象，null 或空串得到 null
	 */
	public <V> V getObjectFromString(String json, Class<V> cls) throws JsonException {
		try {
			return gson.fromJson(json, cls);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * 把json输入流转换为对象，流由调用者关闭
	 */
	public <V> V getObjectFromReader(Reader reader, Class<V> cls) throws JsonException {
		try {
			return gson.fromJson(reader, cls);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * 把对象转换为json字符串
	 */
	public String readAsString(Object object) throws JsonException {
		try {
			return gson.toJson(object);
		} catch (RuntimeException e) {
			throw new JsonException(e);
		}
	}

	/**
	 * 解析或生成json失败，是 IOException，调用者可按网络错误一样处理
	 */
	public static class JsonException extends IOException {

		private static final long serialVersionUID = 1L;

		public JsonException(Throwable cause) {
			super(cause);
		}
	}
}
