/*
 * Opens CommonWizardDialogs that do not block, through a helper that builds a CommonWizard from
 * the given pages. It checks that a one-page wizard opens on its page. It also checks that Finish,
 * pressed while Next is still possible, turns to the next page and calls the leaving page's
 * beforeNextPageShow exactly once.
 */
package com.norrolix.update.other.gui.wizard;

import static org.junit.Assert.assertEquals;

import com.norrolix.update.other.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * CommonWizards in CommonWizardDialog (needs a display, e.g. Xvfb)
 */
public class CommonWizardDialogTest {

	/**
	 * Counts how many times the dialog asks the page before moving past it.
	 */
	private static class Page extends AbstractWizardPage {
		int asked = 0;

		Page(String name) {
			super(name);
		}

		@Override
		public void lazyCreateControl(Composite parent) {
			new Label(parent, SWT.NONE).setText(getName());
		}

		@Override
		public boolean beforeNextPageShow() {
			asked++;
			return super.beforeNextPageShow();
		}
	}

	@Test
	public void aOnePageWizardOpensAndFinishTurnsThePageAskingItOnce() {
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");
		// The display is created before any wizard or dialog.
		Display.getDefault();
		Page only = new Page("only");
		CommonWizardDialog dialog = open(only);
		try {
			assertEquals(only, dialog.getCurrentPage());
		} finally {
			dialog.close();
		}

		// Finish while Next is enabled acts as Next: CommonWizard's performFinish turns the page
		Page first = new Page("first"), second = new Page("second");
		dialog = open(first, second);
		try {
			((CommonWizard) first.getWizard()).setCanFinish(true);
			dialog.updateButtons();
			dialog.getButton(IDialogConstants.FINISH_ID).notifyListeners(SWT.Selection, new Event());
			assertEquals(second, dialog.getCurrentPage());
			// The page turn consulted the first page exactly once.
			assertEquals(1, first.asked);
		} finally {
			dialog.close();
		}
	}

	/**
	 * Non-blocking open returns at once, so the test can keep working with the dialog while it is
	 * showing.
	 */
	private static CommonWizardDialog open(Page... pages) {
		CommonWizard wizard = new CommonWizard();
		wizard.setConfirmWhenClose(false);
		for (Page page : pages) {
			wizard.addPage(page);
		}
		CommonWizardDialog dialog = new CommonWizardDialog(null, wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}
}
