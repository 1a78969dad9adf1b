/*
 * Holds fixed names and format strings for the updater: the five component names, service and
 * config keys, and summary table formats. The translated strings are fetched through Messages
 * once, when the class is first initialized, so they keep the language active at that moment.
 */
package com.norrolix.update.data;

import com.norrolix.update.other.i18n.Messages;

/**
 * 常量.
 */
public class Constant {
	/**
	 * A compile-time constant, so javac copies its value into classes that read it, and changing
	 * it means rebuilding them.
	 */
	public static final boolean CHECK_HAS_DM_VERSION = false;
	// 组件名称.
	public static final String COMP_SERVER_NAME = "SERVER";
	public static final String COMP_CLIENT_NAME = "CLIENT";
	public static final String COMP_DRIVERS_NAME = "DRIVERS";
	public static final String COMP_DOC_NAME = "DOC";
	public static final String COMP_SAMPLES_NAME = "SAMPLES";

	/**
	 * This order sets the order of the component entries that TaskMetaData puts into its map.
	 */
	public static final String[] COMP_ARR_NAMES = { COMP_SERVER_NAME,
			COMP_CLIENT_NAME, COMP_DRIVERS_NAME, COMP_DOC_NAME,
			COMP_SAMPLES_NAME };

	public static final String REGISTRY_DM_NAME = "Norrolix";

	// 达梦服务的配置文件Key
	public final static String DM_SVC_CAT_DB_EXE = "database";
	public final static String DM_SVC_CAT_AMON_EXE = "dmamon";
	public final static String DM_SVC_CAT_JMON_EXE = "dmjmon";
	public final static String DM_SVC_CAT_IMON_EXE = "dmimon";
	public final static String DM_SVC_CAT_USERID = "userid";
	public final static String DM_SVC_CAT_PATH = "path";
	public final static String DM_SVC_CAT_SSL_PATH = "sslpath";
	public final static String DM_SVC_CAT_SSL_PWD = "sslpwd";

	public final static String DM_SVC_EXE = "dmsvc.exe";

	// 达梦安全组件服务的名称.
	public final static String DM_SVC_AMON_NAME = "DmAuditMonitor";
	public final static String DM_SVC_JMON_NAME = "DmJobMonitor";
	public final static String DM_SVC_IMON_NAME = "DmInstanceMonitor";

	// 汇总结果显示
	public final static String UPDATE_INFO_FORMAT = "%-20s%-20s%-40s%-60s%-40s";
	/**
	 * The row format above left-aligns and pads five columns to 20, 20, 40, 60 and 40 characters,
	 * a 180-character row; this title format joins five pieces with no padding.
	 */
	public final static String UPDATE_INFO_TITLE_FORMAT = "%s%s%s%s%s";
	public final static String REUPDATE_INFO_TITLE_STR = "\n\n----------------- "
			+ Messages.getMessage("update.console.constant.reupdate.title")
			+ " --------------------";
	// 升级时界面选择升级组件时比对版本出现错误时候的提示信息
	public final static String SELECT_UPDATE_COMP_ERROR_INFO_FORMAT_1 = Messages.getMessage("update.console.constant.update.error.title1");
	public final static String SELECT_UPDATE_COMP_ERROR_INFO_FORMAT_2 = Messages.getMessage("update.console.constant.update.error.title2");
	public final static String SELECT_UPDATE_COMP_ERROR_INFO_FORMAT_3 = Messages.getMessage("update.console.constant.update.error.title3");
}
