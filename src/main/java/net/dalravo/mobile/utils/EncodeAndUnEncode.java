/*
 * Decodes escape-style text in one left-to-right pass and copies anything that is not a complete
 * hex escape unchanged.
 */
package net.dalravo.mobile.utils;

/**
 * 与 JavaScript escape/unescape 对应的解码
 */
public class EncodeAndUnEncode {

	/**
	 * 还原 escape 过的字符串：%uXXXX 为一个 UTF-16 字符，%XX 为一个 Latin-1 字符，其余原样保留
	 */
	public static String unescape(String src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		int n = src.length();
		while (i < n) {
			char c = src.charAt(i);
			if (c == '%') {
				// For "%u0041", start is 2 and end is 6, giving 'A'; for "%41", start is 1 and end
				// is 3, also giving 'A'.
				boolean unicode = i + 1 < n && src.charAt(i + 1) == 'u';
				int start = unicode ? i + 2 : i + 1;
				int end = start + (unicode ? 4 : 2);
				// A truncated escape at the end, such as a trailing "%4", is copied literally.
				if (end <= n) {
					try {
						sb.append((char) Integer.parseInt(src.substring(start, end), 16));
						i = end;
						continue;
					} catch (NumberFormatException e) {
						// 不是合法的转义，按普通字符处理
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
