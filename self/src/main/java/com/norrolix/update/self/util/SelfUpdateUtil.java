package com.norrolix.update.self.util;

import com.norrolix.update.self.data.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从升级包中取出升级模块
 */
public class SelfUpdateUtil {

	/**
	 * 将升级包中的update.jar解压到dirPath目录
	 * 
	 * @param zipPath 升级包
	 * @param dirPath 目标目录, created when missing
	 * @return false when the file is no readable zip or holds no update.jar
	 */
	public static boolean getUpdateJarFromZip(String zipPath, String dirPath) {
		try (ZipFile zipFile = new ZipFile(zipPath)) {
			ZipEntry entry = zipFile.getEntry(Constant.UPDATE_SELF_ZIP_NAME);
			if (entry == null || entry.isDirectory()) {
				return false;
			}
			File dir = new File(dirPath);
			dir.mkdirs();
			try (InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(new File(dir, Constant.UPDATE_SELF_ZIP_NAME))) {
				in.transferTo(out);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
