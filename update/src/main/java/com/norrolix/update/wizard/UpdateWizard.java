/*
 * Builds the three-page update wizard: choosing the update zip, reviewing the chosen components,
 * then running the copy. The constructor adds the pages before setting the window title, and it
 * turns off the about and help entries. performFinish returns canFinish(), so Finish closes the
 * dialog only when that check passes.
 */
package com.norrolix.update.wizard;

import com.norrolix.update.other.gui.wizard.CommonWizard;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.wizard.page.Pages;
import com.norrolix.update.wizard.page.UpdateComponentPage;
import com.norrolix.update.wizard.page.UpdatePage;
import com.norrolix.update.wizard.page.UpdateZipPage;

/**
 * @className com.norrolix.update.wizard.UpdateWizard
 * @description  UpdateWizard
 */ 
public class UpdateWizard extends CommonWizard {

	private UpdateZipPage updateZipPage;
	
	private UpdateComponentPage updateComponentPage;

	private UpdatePage updatePage;

	/**
	 * 构造器
	 */
	public UpdateWizard() {
		addPages();
		setWindowTitle(Messages.getMessage("update.swt.updatewizard.title"));
		setAboutAvailable(false);
		setHelpAvailable(false);
	}

	/*
	 * @see com.norrolix.update.other.gui.wizard.CommonWizard#addPages()
	 */
	@Override
	public void addPages() {
		// Pages appear in the order they are added (zip, component summary, update), and each is
		// created under its name from Pages.
		updateZipPage = new UpdateZipPage(Pages.UPDATE_ZIP_PAGE);
		updateComponentPage = new UpdateComponentPage(Pages.UPDATE_COMPONENT_PAGE);
		updatePage = new UpdatePage(Pages.UPDATE_PAGE);
		addPage(updateZipPage);
		addPage(updateComponentPage);
		addPage(updatePage);
	}

	@Override
	public boolean performFinish() {
		return canFinish();
	}
	
}
