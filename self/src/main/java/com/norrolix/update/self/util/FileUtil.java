package com.norrolix.update.self.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

	/**
	 * 获取文件扩展名
	 * 
	 * @param fPath
	 * @return the text after the last dot of the file name, "" when there is none
	 */
	public static String getFileExtension(String fPath) {
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1) {
			return "";
		} else {
			return fileName.substring(dot + 1);
		}
	}
}
