/*
 * Reads JVM system properties for the path separator and the OS family.
 */
package com.norrolix.update.self.util;

/**
 * 系统信息
 */
public class SystemUtil {
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * 获取操作系统类型
	 * 
	 * @return 1 on Windows, 2 elsewhere
	 */
	public static int getOS() {
		// A missing os.name falls back to the non-Windows value.
		String osName = System.getProperty("os.name", "").toLowerCase();
		return osName.startsWith("windows") ? 1 : 2;
	}
}
