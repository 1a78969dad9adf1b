package com.norrolix.update.other.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 字符串操作
 */
public class StringUtil {
	public static final String LINE_SEPARATOR = SystemUtil.LINE_SEPARATOR;

	/**
	 * null or "" gives true; blanks count as text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * null gives "", otherwise the trimmed text.
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * Null-safe: two nulls are equal.
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * Only digits, with an optional leading minus sign, within the int range (every caller goes
	 * on to Integer.valueOf); "" and null give false.
	 */
	public static boolean isInteger(String str) {
		if (str == null || !str.matches("-?\\d+")) {
			return false;
		}
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * String.format with the default locale.
	 */
	public static String formatString(String format, Object... args) {
		return String.format(format, args);
	}

	/**
	 * 将URL中%编码的路径还原, so that non-ASCII names read right. A "+" stays a plus.
	 */
	public static String toChineseString(String str) {
		try {
			return URLDecoder.decode(str.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
