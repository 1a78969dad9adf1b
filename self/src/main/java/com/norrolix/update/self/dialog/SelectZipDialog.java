/*
 * Shows a JFace dialog for browsing to an update zip. Its OK button starts disabled. The Browse
 * handler checks that the chosen file exists and has a zip extension, then hands it to
 * SelfUpdateUtil.getUpdateJarFromZip with TaskMetaData.uninstallDirPath. On success it stores the
 * path in TaskMetaData.updateZipPath and enables OK, while each failed check shows a
 * SimpleMessageDialog error. Only the Browse button drives this, since no listener reads text
 * typed into the path field.
 */
package com.norrolix.update.self.dialog;

import com.norrolix.update.self.data.TaskMetaData;
import com.norrolix.update.self.resource.images.Images;
import com.norrolix.update.self.util.FileUtil;
import com.norrolix.update.self.util.ImageFactory;
import com.norrolix.update.self.util.Messages;
import com.norrolix.update.self.util.SWTUtility;
import com.norrolix.update.self.util.SelfUpdateUtil;
import com.norrolix.update.self.util.StringUtil;
import com.norrolix.update.self.util.SystemUtil;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectZipDialog extends Dialog {
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		// Three columns put the label, the path field and the Browse button on one row.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label pathLabel = new Label(composite, SWT.NONE);
		pathLabel.setText(Messages
				.getMessage(("update.self.selectzipdialog.path")));

		// 地址输入框
		final Text pathText = new Text(composite, SWT.BORDER);
		pathText.setText("");
		pathText.setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));

		// 选择文件按钮
		Button pathButton = new Button(composite, SWT.NONE);
		pathButton.setText(Messages.getMessage("update.self.selectzipdialog.button.browser"));
		pathButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell());
				// The filter only shapes the listing, so the extension is checked again below.
				fileDialog.setFilterExtensions(new String[] { "*.zip" });
				String filePath = fileDialog.open();

				// FileDialog.open returns null when cancelled. When isEmpty holds, the field and
				// the OK button are left as they were.
				if (StringUtil.isEmpty(filePath)) {
					return;
				} else {
					// The field is filled before validation, so it also shows a path that later
					// fails.
					pathText.setText(filePath);
				}

				if (StringUtil.isEmpty(filePath)) {
					return;
				}

				File file = new File(filePath);
				if (!file.exists()) {
					SimpleMessageDialog.openError(getShell(),
							Messages.getMessage("update.self.selectzipdialog.filedialog.filenofound.errorinfo"));
					return;
				}

				// 判断文件格式
				if (!FileUtil.getFileExtension(filePath).equalsIgnoreCase("zip")) {
					SimpleMessageDialog.openError(getShell(),
							Messages.getMessage("update.self.selectzipdialog.filedialog.filetypeerror.errorinfo"));
					return;
				} else {
					// 解压升级包
					boolean flag = SelfUpdateUtil.getUpdateJarFromZip(filePath,
							TaskMetaData.uninstallDirPath);
					// This is the one place that enables OK, so the dialog can only return
					// Window.OK after a zip has passed this step.
					if (flag) {
						TaskMetaData.updateZipPath = filePath;
						getButton(IDialogConstants.OK_ID).setEnabled(true);
					} else {
						SimpleMessageDialog.openError(getShell(),
								Messages.getMessage("update.self.selectzipdialog.filedialog.readfail.errorinfo"));

						return;
					}
				}
			}
		});

		return parent;
	}

	@Override
	protected void constrainShellSize() {
		// Centering runs after the base class has fitted the shell to the display, so it uses the
		// final size.
		super.constrainShellSize();
		SWTUtility.centerShell(getShell());
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (SystemUtil.getOS() == 1) {
			newShell.setSize(500, 120);
		} else {
			newShell.setSize(500, 140);
		}
		newShell.setText(Messages
				.getMessage("update.self.selectzipdialog.title"));

		newShell.setImage(ImageFactory.getImage(Images.UPDATE_TITLE_IMAGE));
	}

	/**
	 * A null parent, as MainApplication passes, gives a top-level shell.
	 */
	public SelectZipDialog(Shell parentShell) {
		super(parentShell);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.getMessage("update.self.selectzipdialog.button.ok"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.getMessage("update.self.selectzipdialog.button.cancel"), false);
		// createButton registers the button, so getButton finds it here to disable it and later in
		// the Browse handler to enable it.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

}
