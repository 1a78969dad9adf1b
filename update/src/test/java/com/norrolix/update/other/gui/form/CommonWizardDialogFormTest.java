/*
 * Drives a CommonWizardDialogForm embedded in a shell by firing Selection events at its Back, Next
 * and Finish buttons. It checks which page is current and which buttons are enabled at each step.
 * Finish calls the wizard's performFinish once, and the form returns OK.
 */
package com.norrolix.update.other.gui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.other.gui.wizard.AbstractWizardPage;
import com.norrolix.update.other.gui.wizard.CommonWizard;
import com.norrolix.update.other.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Steps a two-page CommonWizard inside a shell (needs a display, e.g. Xvfb)
 */
public class CommonWizardDialogFormTest {

	/**
	 * A page whose only control is a label with the page's name, created when the page is first
	 * shown.
	 */
	private static class Page extends AbstractWizardPage {
		Page(String name) {
			super(name);
		}

		@Override
		public void lazyCreateControl(Composite parent) {
			new Label(parent, SWT.NONE).setText(getName());
		}
	}

	/**
	 * Kept as fields so the anonymous wizard and the assertions can refer to the same page
	 * objects.
	 */
	private final Page first = new Page("first"), second = new Page("second");
	/**
	 * Counts how many times Finish reaches performFinish.
	 */
	private int finishCalls = 0;

	@Test
	public void stepsThroughPagesAndFinishes() {
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");
		// Disposed in finally so that the next test can open a shell on the same display.
		Shell shell = new Shell(Display.getDefault());
		try {
			// JFace's Wizard needs the display, so it is made after it
			CommonWizard wizard = new CommonWizard() {
				@Override
				public void addPages() {
					addPage(first);
					addPage(second);
				}

				@Override
				public boolean performFinish() {
					finishCalls++;
					// Returns true only because the test sets canFinish just before pressing
					// Finish.
					return canFinish();
				}
			};
			shell.setLayout(new FillLayout());
			CommonWizardDialogForm form = new CommonWizardDialogForm(shell, SWT.NONE, wizard);
			// The form must be opened before the shell, so that its buttons exist when the
			// assertions look them up.
			form.open();
			shell.open();
			assertEquals(first, form.getCurrentPage());
			// Back is disabled on the first page.
			assertFalse(form.getButton(IDialogConstants.BACK_ID).isEnabled());
			press(form, IDialogConstants.NEXT_ID);
			assertEquals(second, form.getCurrentPage());
			press(form, IDialogConstants.BACK_ID);
			assertEquals(first, form.getCurrentPage());
			press(form, IDialogConstants.NEXT_ID);
			assertEquals(second, form.getCurrentPage());
			// On the last page there is no further page, so Next is disabled.
			assertFalse(form.getButton(IDialogConstants.NEXT_ID).isEnabled());
			wizard.setCanFinish(true);
			// Changing canFinish does not refresh the buttons, so updateButtons has to be called
			// before Finish turns on.
			form.updateButtons();
			assertTrue(form.getButton(IDialogConstants.FINISH_ID).isEnabled());
			press(form, IDialogConstants.FINISH_ID);
			assertEquals(1, finishCalls);
			assertEquals(WindowForm.OK, form.getReturnCode());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Fires the button's Selection listeners directly, which works without a real mouse click.
	 */
	private static void press(CommonWizardDialogForm form, int id) {
		form.getButton(id).notifyListeners(SWT.Selection, new Event());
	}
}
