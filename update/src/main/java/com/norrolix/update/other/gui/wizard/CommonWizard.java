/*
 * Wizard whose Finish button does not close the dialog but turns the page. performFinish moves
 * forward when canContinue or canFinish is set and back otherwise, through the container's
 * nextPressed or backPressed. Outside code sets its flags through the setters. performCancel asks
 * the container, which must implement IWizardContainer3, for its Cancel button before deciding
 * whether to close.
 */
package com.norrolix.update.other.gui.wizard;

import com.norrolix.update.other.gui.dialog.SimpleMessageDialog;
import com.norrolix.update.other.gui.form.CommonWizardDialogForm;
import com.norrolix.update.other.i18n.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Button;

public class CommonWizard extends Wizard {

	/**
	 * 是否允许关于
	 */
	private boolean isAboutAvailable = false;
	/**
	 * 是否可以完成
	 */
	private boolean canFinish = false;
	/**
	 * 是否可以继续
	 */
	private boolean canContinue = false;

	/**
	 * 标识在关闭向导时是否需要出现确认对话框
	 */
	private boolean confirmWhenClose = true;

	/**
	 * 是否允许关于
	 * 
	 * @return
	 */
	public boolean isAboutAvailable() {
		return isAboutAvailable;
	}

	/**
	 * 设置是否允许关于
	 * 
	 * @param aboutAvailable
	 *        是否允许关于
	 */
	public void setAboutAvailable(boolean aboutAvailable) {
		this.isAboutAvailable = aboutAvailable;
	}

	/**
	 * 设置在关闭向导时是否需要出现确认对话框
	 * 
	 * @param confirmWhenClose
	 *        是否需要显示确认对话框
	 */
	public void setConfirmWhenClose(boolean confirmWhenClose) {
		this.confirmWhenClose = confirmWhenClose;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	@Override
	public boolean performCancel() {
		// Closing is refused while Cancel is disabled. With confirmWhenClose off it closes at
		// once; otherwise the user's answer in the confirm dialog decides. The container must have
		// a Cancel button or the isEnabled call throws.
		IWizardContainer3 wizardContainer = (IWizardContainer3) getContainer();
		Button cancelButton = wizardContainer.getButton(IDialogConstants.CANCEL_ID);
		if (!cancelButton.isEnabled()) {
			return false;
		} else {
			if (!confirmWhenClose) {
				return true;
			}
			return SimpleMessageDialog.openConfirm(getShell(), Messages.getMessage("update.other.gui.wizard.common_wizard.exit"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		IWizardContainer wizardContainer = getContainer();
		// Example: canFinish true with canContinue false still takes the forward branch; with both
		// false, pressing Finish goes back a page. A container of any other type is left
		// unchanged.
		if (canContinue || canFinish) {
			if (wizardContainer instanceof CommonWizardDialog) {
				((CommonWizardDialog) this.getContainer()).nextPressed();
			} else if (wizardContainer instanceof CommonWizardDialogForm) {
				((CommonWizardDialogForm) this.getContainer()).nextPressed();
			}
		} else {
			if (wizardContainer instanceof CommonWizardDialog) {
				((CommonWizardDialog) this.getContainer()).backPressed();
			} else if (wizardContainer instanceof CommonWizardDialogForm) {
				((CommonWizardDialogForm) this.getContainer()).backPressed();
			}
		}
		// Always false, so the WizardDialog never closes itself in response to Finish.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// The container reads this when it updates its buttons to enable Finish, so setCanFinish
		// shows only after the next button update.
		return canFinish;
	}

	/**
	 * 是否可以完成
	 * 
	 * @param canFinish
	 *        是否可以完成
	 */
	public void setCanFinish(boolean canFinish) {
		this.canFinish = canFinish;
	}

	/**
	 * 是否可以继续
	 * 
	 * @return
	 */
	public boolean canContinue() {
		return canContinue;
	}

	/**
	 * 是否可以继续
	 * 
	 * @param canContinue
	 *        是否可以继续
	 */
	public void setCanContinue(boolean canContinue) {
		this.canContinue = canContinue;
	}
}
