/*
 * WizardDialog with a reworked button bar and page-turn hooks. Buttons get localized labels, Next
 * becomes the default button, and optional About and Help buttons sit in an extra left-hand
 * column. The progress monitor part is removed from the dialog area. When the current page is an
 * ILazyWizardPage, Back, Next and Finish first call its before…Show hooks, any of which can stop
 * the turn, and listeners registered through IWizardContainer3 hear of each Back or Next turn
 * before the superclass performs it. The pageChecked flag links finishPressed to a wizard whose
 * performFinish calls back into nextPressed.
 */
package com.norrolix.update.other.gui.wizard;

import com.norrolix.update.other.gui.common.DLUsToPixels;
import com.norrolix.update.other.gui.util.SWTUtility;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.SystemUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CommonWizardDialog extends WizardDialog implements IWizardContainer3 {

	// 包含按钮
	private Button aboutButton;
	/**
	 * Like aboutButton, stays null unless the wizard reports help available when the button bar is
	 * built; getButton hands out these fields for ABOUT_ID and HELP_ID.
	 */
	private Button helpButton;
	/**
	 * Read only by getShellStyle, so setModal must be called before the shell is created.
	 */
	private boolean modal = true;
	/**
	 * Notified in registration order; duplicates are allowed, and each copy is called.
	 */
	private List<IWizardPageListener> listeners = new ArrayList<IWizardPageListener>();
	// Set while Finish has already run the page's beforeNextPageShow hook, so a performFinish
	// that turns the page through nextPressed does not run it twice.
	private boolean pageChecked = false;

	/**
	 * @param parentShell
	 * @param newWizard
	 */
	public CommonWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getShellStyle()
	 */
	@Override
	public int getShellStyle() {
		// Non-modal clears only the APPLICATION_MODAL bit and keeps the rest of the superclass
		// style.
		if (modal)
			return super.getShellStyle();
		else
			return super.getShellStyle() & (~SWT.APPLICATION_MODAL);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		DLUsToPixels.initFontMetrics(shell);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#constrainShellSize()
	 */
	protected void constrainShellSize() {
		// Passes the shell to SWTUtility.centerShell only after the superclass has constrained its
		// size, so that call sees the final size.
		super.constrainShellSize();
		SWTUtility.centerShell(getShell());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);
		Control[] controls = composite.getChildren();

		// Relies on the superclass's child order, with index 1 as the page container and index 2
		// as the progress monitor part; if that order differs, these casts throw
		// ClassCastException.
		Composite pageContainer = (Composite) controls[1];
		PageContainerFillLayout pageContainerFillLayout = (PageContainerFillLayout) pageContainer.getLayout();
		pageContainerFillLayout.marginHeight = 0;
		pageContainerFillLayout.marginWidth = 0;

		ProgressMonitorPart progressMonitorPart = (ProgressMonitorPart) controls[2];
		// Disposing the part removes the progress row from the dialog area.
		progressMonitorPart.dispose();
		return composite;
	}

	/*
	 * (non - Javadoc) Method declared in Window.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create a revised button bar consisting of:
		// 1) left->right:
		// - "about" button
		// - "help" button
		// 2) right->left:
		// - either "Next + Back + Cancel" or "Finish + Cancel"
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
		parent.setLayoutData(data);

		// add a column for the about/help composite
		((GridLayout) parent.getLayout()).numColumns++;

		// create "about" button
		Composite aboutButtonComposite = new Composite(parent, SWT.NONE);
		// Grabbing extra width makes this column absorb the spare space, which pushes the
		// superclass buttons to the right.
		aboutButtonComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		aboutButtonComposite.setFont(parent.getFont());

		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 6;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;

		aboutButtonComposite.setLayout(gridLayout);

		CommonWizard wizard = (CommonWizard) getWizard();
		if (wizard.isAboutAvailable() || wizard.isHelpAvailable()) {
			GridData gridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
			// Both buttons are laid out by this GridData, 70 pixels wide, each with its own copy.
			gridData.widthHint = 70;

			if (wizard.isAboutAvailable()) {
				// Dialog.createButton adds a column to the parent's GridLayout for each button, so
				// About and Help sit side by side in this composite; the null label is replaced in
				// createButton.
				aboutButton = createButton(aboutButtonComposite, ABOUT_ID, null, false);
				aboutButton.setLayoutData(gridData);
			}

			if (wizard.isHelpAvailable()) {
				helpButton = createButton(aboutButtonComposite, IDialogConstants.HELP_ID, null, false);
				helpButton.setLayoutData(GridDataFactory.copyData(gridData));
			}
		} else {
			new Label(aboutButtonComposite, SWT.NONE);
		}

		// temporarily clear the help flag so the superclass does not create its own help button
		boolean oldHelpAvaliable = wizard.isHelpAvailable();
		wizard.setHelpAvailable(false);
		super.createButtonsForButtonBar(parent);
		// Restored right after the superclass call so isHelpAvailable again reports the wizard's
		// real setting.
		wizard.setHelpAvailable(oldHelpAvaliable);

		// Cancel's label is set here rather than in createButton, whose switch has no case for
		// CANCEL_ID.
		getButton(IDialogConstants.CANCEL_ID).setText(Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.cancel"));
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// A one-page wizard gets no Next button, and Finish stays the default one.
		if (nextButton != null) {
			getShell().setDefaultButton(nextButton);
			// 设置默认焦点
			nextButton.setFocus();
		}
	}

	protected void createCustomButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}

	public Button getButton(int id) {
		if (id == ABOUT_ID) {
			return aboutButton;
		}
		if (id == IDialogConstants.HELP_ID) {
			return helpButton;
		}
		return super.getButton(id);
	}

	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		// Every button except Next is created non-default whatever the caller asked, so Next stays
		// the dialog's default button.
		defaultButton = false;
		switch (id) {
		case IDialogConstants.NEXT_ID:
			label = Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.next");
			defaultButton = true;
			break;
		case IDialogConstants.FINISH_ID:
			label = Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.finish");
			break;
		case IDialogConstants.BACK_ID:
			// Widens the spacing of the parent's GridLayout before Back is added, separating Back
			// from the button placed after it in that composite.
			GridLayout layout = (GridLayout) parent.getLayout();
			layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
			label = Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.back");
			break;
		case ABOUT_ID:
			label = Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.about");
			break;
		case IDialogConstants.HELP_ID:
			label = Messages.getMessage("update.other.gui.wizard.common_wizard_dialog.help");
			break;
		default:
			break;
		}

		// For ids the switch does not name, the caller's label passes through unchanged.
		return super.createButton(parent, id, label, defaultButton);
	}

	protected void setButtonLayoutData(Button button) {
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Example: if BUTTON_WIDTH converts to 75 pixels and the text needs 90, the width hint is
		// 90, while a short label still gets 75.
		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		data.widthHint = Math.max(widthHint, minSize.x);

		// The natural height is fixed as heightHint except when SystemUtil.getOS() returns 1.
		if (SystemUtil.getOS() != 1) {
			data.heightHint = minSize.y;
		}

		button.setLayoutData(data);
	}

	/*
	 * (non - Javadoc) Method declared in Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		// Ids not named here do nothing in this method.
		switch (buttonId) {
		case IDialogConstants.BACK_ID:
			backPressed();
			break;
		case IDialogConstants.NEXT_ID:
			nextPressed();
			break;
		case IDialogConstants.FINISH_ID:
			finishPressed();
			break;
		case ABOUT_ID:
			aboutPressed();
			break;
		case IDialogConstants.HELP_ID:
			this.helpPressed();
			break;
		default:
			break;
		}

	}

	public void backPressed() {
		// Only ILazyWizardPage pages get the veto hook and the listener notice; other pages go
		// straight to the superclass.
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			// BusyIndicator.showWhile shows a busy cursor and runs the task synchronously, so
			// backPressed returns only after the page has turned or the hook has refused.
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {

				@Override
				public void run() {
					if (!((ILazyWizardPage) page).beforePreviousPageShow()) {
						return;
					}
					// Listeners run before super.backPressed changes the page, so the page they
					// get is still the current one.
					firePageChanged(page, false);
					CommonWizardDialog.super.backPressed();
				}
			});
		} else {
			super.backPressed();
		}
	}

	public void nextPressed() {
		final IWizardPage page = getCurrentPage();
		if (page instanceof ILazyWizardPage) {
			BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {

				@Override
				public void run() {
					// Trace: Finish on a page with Next enabled runs beforeNextPageShow in
					// finishPressed and sets pageChecked. super.finishPressed then calls
					// CommonWizard.performFinish, which calls this method. The hook is skipped
					// here, the listeners fire, and the page turns before the flag is cleared.
					if (!pageChecked && !((ILazyWizardPage) page).beforeNextPageShow()) {
						return;
					}
					firePageChanged(page, true);
					CommonWizardDialog.super.nextPressed();
				}
			});
		} else {
			super.nextPressed();
		}
	}

	protected void finishPressed() {
		Button nextButton = getButton(IDialogConstants.NEXT_ID);
		// While Next is visible and enabled, Finish first runs the page's beforeNextPageShow hook,
		// which can stop the finish. Finishing fires no page listeners, unless performFinish turns
		// the page through nextPressed, as CommonWizard's does.
		if (nextButton != null && nextButton.isVisible() && nextButton.isEnabled()) {
			final IWizardPage page = getCurrentPage();
			if (page instanceof ILazyWizardPage) {
				BusyIndicator.showWhile(getContents().getDisplay(), new Runnable() {

					@Override
					public void run() {
						if (!((ILazyWizardPage) page).beforeNextPageShow()) {
							return;
						}
						// The finally clears the flag even if finishing throws, so a later Next
						// press still runs the hook.
						pageChecked = true;
						try {
							CommonWizardDialog.super.finishPressed();
						} finally {
							pageChecked = false;
						}
					}
				});
			} else {
				super.finishPressed();
			}
			return;
		}
		// When Next is missing, hidden or disabled, Finish goes straight to the superclass with no
		// hook.
		super.finishPressed();
	}

	protected void customFinishPressed() {
		// Skips the beforeNextPageShow check in finishPressed and calls the WizardDialog finish
		// directly.
		super.finishPressed();
	}

	/**
	 * Empty; subclasses override it to react to the About button.
	 */
	protected void aboutPressed() {
	}

	public WizardDialog setModal(boolean modal) {
		this.modal = modal;
		// Returns this so the call can be chained before the dialog opens.
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IWizardContainer3#addWizardPageListener()
	 */
	public void addWizardPageListener(IWizardPageListener listener) {
		listeners.add(listener);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see IWizardContainer3#removeWizardPageListener()
	 */
	public void removeWizardPageListener(IWizardPageListener listener) {
		// Removes only the first matching registration.
		listeners.remove(listener);
	}

	protected void firePageChanged(IWizardPage page, boolean isNext) {
		// The live list is iterated, so a listener that adds or removes listeners during the call
		// makes the iterator throw ConcurrentModificationException.
		Iterator<IWizardPageListener> it = listeners.iterator();
		while (it.hasNext()) {
			if (isNext) {
				it.next().gotoNextPage(page);
			}else{
				it.next().gotoPreviousPage(page);
			}
		}
	}
}
