/*
 * Wraps URLEncoder with UTF-8 and turns the checked exception into IllegalStateException, since
 * UTF-8 is always supported; spaces become '+'.
 */
package net.dalravo.mobile.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求参数编码
 */
public class EncodeUtils {

	/**
	 * 按 UTF-8 做 URL 编码，用于不再经过编码直接拼到地址里的参数
	 */
	public static String encodeParam(String param) {
		try {
			return URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
