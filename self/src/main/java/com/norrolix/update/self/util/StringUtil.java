package com.norrolix.update.self.util;

/**
 * 字符串操作
 */
public class StringUtil {

	/**
	 * null or "" gives true; blanks count as text.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null gives "", otherwise the trimmed text.
	 */
	public static String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}
}
