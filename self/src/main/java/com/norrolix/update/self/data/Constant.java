/*
 * Names the jar file, the class to load from it and the method run calls on it.
 */
package com.norrolix.update.self.data;

public class Constant {
	// 自解压压缩包名称
	public static final String UPDATE_SELF_ZIP_NAME = "update.jar";
	// 升级模块主类全限定类名
	public static final String UPDATE_MAIN_CLASS_NAME = "com.norrolix.update.MainApplication";
	// 升级模块主函数名称
	public static final String UPDATE_MAIN_CLASS_FUN_NAME = "run";
}
