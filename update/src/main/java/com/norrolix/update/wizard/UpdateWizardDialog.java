package com.norrolix.update.wizard;

import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.other.gui.util.ImageFactory;
import com.norrolix.update.other.gui.wizard.CommonWizardDialog;
import com.norrolix.update.other.util.FileUtil;
import com.norrolix.update.other.util.StringUtil;
import com.norrolix.update.resource.images.Images;

import java.io.File;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * @className com.norrolix.update.wizard.UpdateWizardDialog
 * @description  UpdateWizardDialog
 */ 
public class UpdateWizardDialog extends CommonWizardDialog {

	/**
	 * 构造器
	 * @param parentShell
	 * @param newWizard
	 */
	public UpdateWizardDialog(Shell parentShell, Wizard newWizard) {
		super(parentShell, newWizard);
		// Help is switched off on whatever wizard is passed in, not only on UpdateWizard.
		newWizard.setHelpAvailable(false);
	}

	/* 
	 * @see com.norrolix.update.other.gui.wizard.CommonWizardDialog#setShellStyle(int)
	 */
	@Override
	public void setShellStyle(int newShellStyle) {
		// The requested style is ignored. The shell is always application-modal with no resize or
		// maximize bits, so the fixed size below holds.
		super.setShellStyle(SWT.CLOSE | SWT.MIN | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL
				| getDefaultOrientation());
	}
	
	/* 
	 * @see org.eclipse.jface.wizard.WizardDialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		// The image is set before the super call. The 700x450 size is set after it, so that size
		// is the last one applied.
		newShell.setImage(ImageFactory.getImage(Images.UPDATE_TITLE_IMAGE));
		super.configureShell(newShell);
		newShell.setSize(700, 450);
	}
	
	@Override
	protected void finishPressed() {
		// Finish deletes the update directory before closing, Cancel once closed. A null or empty
		// path, or a directory that is already gone, skips the delete.
		if (StringUtil.isNotEmpty(TaskMetaData.updateDirPath)) {
			File updateFile = new File(TaskMetaData.updateDirPath);
			if(updateFile.exists()){
				FileUtil.delete(updateFile);
			}
		}
		super.finishPressed();
	}
	
	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		// Only once the dialog has closed: a user who answers no to the quit question stays in
		// the wizard and still needs the unpacked files.
		if (getShell() == null && StringUtil.isNotEmpty(TaskMetaData.updateDirPath)) {
			File updateFile = new File(TaskMetaData.updateDirPath);
			if(updateFile.exists()){
				FileUtil.delete(updateFile);
			}
		}
	}
	
}
