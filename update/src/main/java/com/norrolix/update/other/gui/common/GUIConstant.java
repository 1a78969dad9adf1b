/*
 * Central layout sizes for the updater's SWT dialogs. Most values are converted from dialog units
 * once, when this class is initialized, so DLUsToPixels.initFontMetrics must run before first use;
 * otherwise each value equals its raw unit count, such as 7 for the margins.
 */
package com.norrolix.update.other.gui.common;

public class GUIConstant {

	/**
	 * 通用 窗口变量.
	 */
	public static final int DIALOG_WIDTH = 540;
	/**
	 * The dialog size, like the tab and table row heights at the end, is in plain pixels and does
	 * not scale with the dialog font.
	 */
	public static final int DIALOG_HIGHT = 420;

	/**
	 * 普通横向边距.
	 */
	public static final int HORIZONTAL_MAGIN = DLUsToPixels
			.convertHorizontalDLUsToPixels(7);

	/**
	 * 普通纵向边距.
	 */
	public static final int VERTICAL_MAGIN = DLUsToPixels
			.convertVerticalDLUsToPixels(7);

	/**
	 * 分组横向边距.
	 */
	public static final int GROUP_HORIZONTAL_MAGIN = DLUsToPixels
			.convertHorizontalDLUsToPixels(5);

	/**
	 * 分组纵向边距.
	 */
	public static final int GROUP_VERTICAL_MAGIN = DLUsToPixels
			.convertVerticalDLUsToPixels(6);

	/**
	 * 间距
	 */
	// 普通控件间距.
	public static final int HORIZONTAL_SPACING = DLUsToPixels
			.convertHorizontalDLUsToPixels(10);

	// 普通横向控件小间距.
	public static final int HORIZONTAL_SMALL_SPACING = DLUsToPixels
			.convertHorizontalDLUsToPixels(4);

	// 普通垂直控件间距
	public static final int VERTICAL_SPACING = DLUsToPixels
			.convertVerticalDLUsToPixels(10);

	// 普通垂直控件小间距
	public static final int VERTICAL_SMALL_SPACING = DLUsToPixels
			.convertVerticalDLUsToPixels(4);

	// 按钮间的横向间距
	public static final int BUTTON_HORIZONTAL_SPACING = DLUsToPixels
			.convertHorizontalDLUsToPixels(6);

	// 按钮间的纵向间距
	public static final int BUTTON_VERTICAL_SPACING = DLUsToPixels
			.convertVerticalDLUsToPixels(6);

	/**
	 * 控件大小
	 */
	// 系统按钮的高度
	public static final int BUTTON_HIGHT = DLUsToPixels
			.convertVerticalDLUsToPixels(14);

	/**
	 * Converted horizontally, like BUTTON_DEFAULT_WIDTH below; a change to the dialog font after
	 * this class is initialized is not picked up.
	 */
	public static final int BUTTON_MIN_WIDTH = DLUsToPixels
			.convertHorizontalDLUsToPixels(61);

	public static final int BUTTON_DEFAULT_WIDTH = DLUsToPixels
			.convertHorizontalDLUsToPixels(70);

	// 系统输入框默认长度
	public static final int TEXT_MIN_WIDTH = DLUsToPixels
			.convertHorizontalDLUsToPixels(200);

	public static final int HORIZONTAL_INDENT = DLUsToPixels
			.convertHorizontalDLUsToPixels(12);

	// 选项卡page item 默认高度
	public static final int TABITEM_HEIGHT = 22;
	// table 行默认高度
	public static final int TABLEROW_HEIGHT = 19;
	// table 行较低的默认高度
	public static final int TABLEROW_LOW_HEIGHT = 17;
}
