package com.norrolix.update.other.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Called only after the current page's hook allowed the turn. page is the page being left.
 */
public interface IWizardPageListener {

	/**
	 * the wizard dialog will goto the previous wizard page
	 * 
	 * @param page
	 *            current page
	 */
	public void gotoPreviousPage(IWizardPage page);

	/**
	 * the wizard dialog will goto the next wizard page
	 * 
	 * @param page
	 *            current page
	 */
	public void gotoNextPage(IWizardPage page);
}
