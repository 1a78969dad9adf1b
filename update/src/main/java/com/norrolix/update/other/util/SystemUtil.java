/*
 * Exposes the platform's file and line separators and a coarse operating system code.
 */
package com.norrolix.update.other.util;

/**
 * 系统信息
 */
public class SystemUtil {
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * 获取操作系统类型
	 * 
	 * @return 1 on Windows, 2 elsewhere
	 */
	public static int getOS() {
		// A missing os.name counts as non-Windows.
		String osName = System.getProperty("os.name", "").toLowerCase();
		return osName.startsWith("windows") ? 1 : 2;
	}
}
