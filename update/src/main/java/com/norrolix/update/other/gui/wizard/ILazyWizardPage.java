package com.norrolix.update.other.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

/**
 * Page contract used by CommonWizardDialog. Controls are built on first display, and the
 * before-hooks can stop a page turn.
 */
public interface ILazyWizardPage extends IWizardPage {

	/**
	 * 延迟创建界面控件
	 */
	void lazyCreateControl(Composite parent);

	/**
	 * 上一页面显示之前调用。
	 * 
	 * @return false：取消页面转到上一个页面，true：继续转上一个页面
	 */
	boolean beforePreviousPageShow();

	/**
	 * 下一页面显示之前调用。
	 * 
	 * @return false：取消页面转到下一个页面，true：继续转到下一个页面
	 */
	boolean beforeNextPageShow();

	/**
	 * 当前页面显示之后调用。
	 */
	void afterCurrentPageShow();

	/**
	 * 是否需要刷新
	 * 
	 * @return
	 */
	boolean isNeedRefresh();

	/**
	 * 设置是否需要刷新
	 * 
	 * @param needRefresh
	 */
	void setNeedRefresh(boolean needRefresh);
}
