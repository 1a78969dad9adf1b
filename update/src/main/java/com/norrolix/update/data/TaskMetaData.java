/*
 * Keeps the update run's shared state in static fields: the install path from the DM_HOME system
 * property, the chosen components, the files to update, installed and package versions, and
 * per-component info. The static initializer sets this up on first use of the class.
 */
package com.norrolix.update.data;

import com.norrolix.update.model.CompInfo;
import com.norrolix.update.model.ComponentVersions;
import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskMetaData {
	// 达梦数据库的安装路径.
	public static String dmHome = System.getProperty("DM_HOME");
	// 需要升级的组件集合.
	public static List<String> compStrList = new ArrayList<String>();

	// 需要升级的文件的集合.
	public static List<UpdateFile> updateFileList = new ArrayList<UpdateFile>();
	// 当前达梦数据库的服务版本
	public static ComponentVersions dmComponentVersions = new ComponentVersions();
	// 升级包中的版本信息.
	public static ComponentVersions updateComponentVersions = new ComponentVersions();

	public static Map<String, CompInfo> compInfoMap = new LinkedHashMap<String, CompInfo>();

	// 升级文件的路径.
	public static String updateFilePath;
	// 升级日志的路径.
	public static String updateLogPath;

	public static String updateErrorLogPath;

	// 解压包的路径.
	public static String updateDirPath;

	public static boolean isFirst = true;
	// 升级文件的总大小.(GUI)
	public static int updateSize;

	static {
		// Without the property, class initialization fails, so any later use of TaskMetaData fails
		// too.
		if (dmHome == null) {
			throw new RuntimeException("no DM_HOME");
		}
		// 将路径转成标准路径
		if (SystemUtil.getOS() == 1) {
			// When SystemUtil.getOS() returns 1 the path is made canonical; if that throws
			// IOException, the value as read is kept.
			try {
				dmHome = new File(dmHome).getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Seeds one CompInfo per component name in Constant order; the no-argument constructor
		// leaves each compName null.
		for (String compName : Constant.COMP_ARR_NAMES) {
			compInfoMap.put(compName, new CompInfo());
		}
	}

}
