/*
 * Checks push tags and aliases against a whitelist pattern; null and empty strings fail, because
 * the pattern needs at least one character.
 */
package net.dalravo.mobile.utils;

import java.util.regex.Pattern;

/**
 * 推送别名和标签的校验
 */
public class ExampleUtil {

	/** 只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isValidTagAndAlias(String s) {
		return s != null && TAG_ALIAS.matcher(s).matches();
	}
}
