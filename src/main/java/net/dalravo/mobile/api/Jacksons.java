/*
 * Wraps one Gson instance for converting between JSON text and objects, and turns every Gson
 * RuntimeException into the checked JsonException so callers can handle parse errors together with
 * IO errors. A static helper rewrites server JSON in which arrays arrive as string values. It
 * walks the parsed tree and replaces each string that parses fully as an array.
 */
package net.dalravo.mobile.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Map;

/**
 * JSON 与对象互转，内部用 Gson，字段名由 bean 上的 @SerializedName 决定。
 */
@EBean(scope = Scope.Singleton)
public class Jacksons {

	private final Gson gson = new Gson();

	/**
	 * Element adapter for the static unwrap, which cannot reach the instance gson; it reads one
	 * JSON value from a JsonReader.
	 */
	private static final TypeAdapter<JsonElement> ELEMENT = new Gson().getAdapter(JsonElement.class);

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
	 * 展开服务器以字符串发来的数组：{"Data":"[{\"a\":1}]"} 变为 {"Data":[{"a":1}]}。只展开整个值是 json 数组的
	 * 字符串，其他字符串（含引号或方括号的标题、内容）原样保留。不是 json 的文本按旧法逐字替换
	 */
	public static String unwrapArrays(String json) {
		try {
			// Parses the whole text, rewrites the tree in place and prints it back as compact
			// JSON.
			return unwrap(JsonParser.parseString(json)).toString();
		} catch (RuntimeException e) {
			// Fallback for text that does not parse, applied to every match: for example "x":"[1]"
			// becomes "x":[1].
			return json.replace("\"[", "[").replace("]\"", "]").replace("\\\"", "\"");
		}
	}

	private static JsonElement unwrap(JsonElement element) {
		if (element.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				// Children are replaced in place, so nested objects and arrays are handled at any
				// depth.
				entry.setValue(unwrap(entry.getValue()));
			}
		} else if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			for (int i = 0; i < array.size(); i++) {
				array.set(i, unwrap(array.get(i)));
			}
		} else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
			String text = element.getAsString();
			// Only strings whose first and last characters are brackets are tried; every other
			// value is returned unchanged.
			if (text.startsWith("[") && text.endsWith("]")) {
				try {
					JsonReader reader = new JsonReader(new StringReader(text));
					JsonElement array = ELEMENT.read(reader);
					// The array must be the whole string: "[1] and [2]" reads [1] first but does
					// not end there, so it stays text.
					if (reader.peek() == JsonToken.END_DOCUMENT) {
						// The inner array is unwrapped again, so strings nested inside it are
						// expanded as well.
						return unwrap(array);
					}
				} catch (IOException | RuntimeException e) {
					// not a json array: an ordinary text that stays as it is
				}
			}
		}
		return element;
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
