/*
 * Holds update paths in static fields. The static block reads DM_HOME once, on first use of the
 * class, and updateZipPath stays null until the console prompt or SelectZipDialog sets it.
 */
package com.norrolix.update.self.data;

import com.norrolix.update.self.util.SystemUtil;

import java.io.File;
import java.io.IOException;

public class TaskMetaData {

	// DM_HOME
	public static String dmHome;
	// 卸载目录
	public static String uninstallDirPath;
	// 升级包地址
	public static String updateZipPath;

	static {
		// 判断DM_HOME
		dmHome = System.getProperty("DM_HOME");
		uninstallDirPath = dmHome + SystemUtil.FILE_SEPARATOR + "uninstall";

		if (dmHome == null) {
			throw new RuntimeException("no DM_HOME");
		} else {
			if (SystemUtil.getOS() == 1) {
				// 规范化DM_HOME路径
				try {
					dmHome = new File(dmHome).getCanonicalPath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
