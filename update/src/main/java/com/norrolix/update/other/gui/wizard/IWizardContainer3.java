package com.norrolix.update.other.gui.wizard;

import org.eclipse.swt.widgets.Button;

/**
 * CommonWizard casts its container to this type when cancelling. CommonWizardDialog implements it.
 */
public interface IWizardContainer3 {
	/**
	 * About button id.
	 */
	public static final int ABOUT_ID = 22;

	/**
	 * Returns this dialog's button for the given id, or <code>null</code> if
	 * there is no such button.
	 * 
	 * @param id
	 *            the button id (see <code>IDialogConstants.*_ID</code>
	 *            constants)
	 * @return the button, or <code>null</code> if no button is found.
	 */
	public Button getButton(int id);

	/**
	 * 添加向导翻页监听事件
	 * 
	 * @param listener
	 *            监听器
	 */
	public void addWizardPageListener(IWizardPageListener listener);

	/**
	 * 移除向导翻页监听事件
	 * 
	 * @param listener
	 *            监听器
	 */
	public void removeWizardPageListener(IWizardPageListener listener);
}
