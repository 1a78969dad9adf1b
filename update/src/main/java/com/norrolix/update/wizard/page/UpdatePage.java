/*
 * Copies each file from the unpacked update directory onto its target, shows every result, and
 * lets failed copies be retried. When the page is shown, update() hides Back and Next, disables
 * Finish and starts a worker thread. That thread walks TaskMetaData.updateDirPath recursively
 * through update(File), copying on the worker while table rows, log lines and progress go to the
 * UI thread through asyncExec. Each copied entry is kept in TaskMetaData.updateFileList. A last UI
 * task either enables Finish or, if error rows remain, enables the retry button, which runs
 * reUpdate over that list.
 */
package com.norrolix.update.wizard.page;

import com.norrolix.update.data.Constant;
import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.gui.common.DLUsToPixels;
import com.norrolix.update.other.gui.wizard.AbstractWizardPage;
import com.norrolix.update.other.gui.wizard.CommonWizard;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.FileUtil;
import com.norrolix.update.ui.UpdateErrorTableViewer;
import com.norrolix.update.ui.UpdateTableViewer;
import com.norrolix.update.util.UpdateUtil;
import com.norrolix.update.wizard.UpdateWizardDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * @className com.norrolix.update.wizard.page.UpdatePage
 * @description   更新页面
 */ 
public class UpdatePage extends AbstractWizardPage {

	// 全量更新日志表格
	private UpdateTableViewer updateTableViewer;
	// 错误日志表格
	private UpdateErrorTableViewer updateErrorTableViewer;
	// 更新进度条
	private ProgressBar progressBar;

	/**
	 * The worker started by update(); a new one is created on every call.
	 */
	private Thread updateThread;

	/**
	 * Enabled only while the error table has rows after a run; clicking it calls reUpdate.
	 */
	private Button restartButton;
	
	/**
	 * Index 0 is the full log tab and index 1 the error tab; the selection listener and the
	 * end-of-run tasks depend on that order.
	 */
	private TabFolder tabFolder;
	
	/**
	 * The dialog's Finish button, fetched in update(); the UI tasks dereference it, so update()
	 * must run before any of them.
	 */
	private Button finishButton;
	
	/**
	 * 构造器
	 * @param pageName
	 */
	public UpdatePage(String pageName) {
		super(pageName);
		setDescription(Messages.getMessage("update.swt.updatepage.title"));
	}

	/* 
	 * @see com.norrolix.update.other.gui.wizard.AbstractWizardPage#lazyCreateControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void lazyCreateControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 15;
		gridLayout.verticalSpacing = 15;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		progressBar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.SMOOTH);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar.setMinimum(0);
		// Each file adds its byte length to the selection. If the files total updateSize bytes,
		// e.g. 50000, the bar stops at 50000 of 60000 until the final task jumps it to the
		// maximum.
		progressBar.setMaximum(TaskMetaData.updateSize + 10000);
		
		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayout(new GridLayout());
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite allInfoComposite = new Composite(tabFolder, SWT.NONE);
		Composite errorInfoComposite = new Composite(tabFolder, SWT.NONE);
		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(Messages.getMessage("update.swt.updatepage.tab.update"));
		item.setControl(allInfoComposite);
		item = new TabItem(tabFolder, SWT.NONE);
		item.setText(Messages.getMessage("update.swt.updatepage.tab.error"));
		item.setControl(errorInfoComposite);
		
		gridLayout = new GridLayout(1, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		allInfoComposite.setLayout(gridLayout);		

		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		errorInfoComposite.setLayout(gridLayout);
		
		updateTableViewer = new UpdateTableViewer(allInfoComposite);
		updateTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		updateErrorTableViewer = new UpdateErrorTableViewer(errorInfoComposite);
		// The error table spans both columns of the two-column error tab, leaving the next row for
		// the filler label and the button.
		updateErrorTableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		
		// This empty label grabs the spare width of column one, pushing the retry button to the
		// right in column two.
		Label label = new Label(errorInfoComposite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		
		restartButton = new Button(errorInfoComposite, SWT.PUSH);
		restartButton.setText(Messages.getMessage("update.swt.updatepage.button.retry"));
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.widthHint = DLUsToPixels.convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		restartButton.setLayoutData(data);
		// Stays disabled until a run finishes with error rows.
		restartButton.setEnabled(false);
		
		tabFolder.addSelectionListener(new SelectionListener() {
			
			/* 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Refreshes the viewer of the tab just selected.
				if (tabFolder.getSelectionIndex() == 1) {
					updateErrorTableViewer.refresh();
				} else {
					updateTableViewer.refresh();
				}
			}
			
			/* 
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		restartButton.addSelectionListener(new SelectionListener() {
			
			/* 
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				reUpdate();
			}
			
			/* 
			 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
	}

	/* 
	 * @see com.norrolix.update.other.gui.wizard.AbstractWizardPage#afterCurrentPageShow()
	 */
	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
		update();
	}
	
	/**
	 * For a directory, creates the matching target directory and recurses into its children. For a
	 * file, checks it, copies it and records the result. It is called on the worker thread, so all
	 * widget work is queued with asyncExec.
	 */
	public void update(final File file) {
		String desFilePath = UpdateUtil.transUpdatePath(file.getPath(), false);
		if (file.isDirectory()) {
			File dirFile = new File(desFilePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			for (File tmpFile : file.listFiles()) {
				update(tmpFile);
			}
			return;
		}
		final UpdateFile updateFile = new UpdateFile(file.getPath(), desFilePath);
		File desFile = new File(desFilePath);
		updateFile.setFileName(desFile.getName());
		updateFile.setFileSize(file.length());
		UpdateUtil.setUpdateFileStatus(updateFile);
		// Entries that setUpdateFileStatus marks as not copyable return here, before any table,
		// log, progress step or updateFileList entry, so they are never retried.
		if (!updateFile.isCanCopy()) {
			return;
		}
		// 2: 替换已有文件, 1: 新增文件
		if (desFile.exists()) {
			updateFile.setFileType(UpdateFile.FILE_TYPE_MODIFY);
		} else {
			updateFile.setFileType(UpdateFile.FILE_TYPE_ADD);
		}
		try {
			// A failed copy keeps the entry with OK false and the exception message, which puts it
			// in the error table and makes it eligible for reUpdate.
			FileUtil.copy(new File(updateFile.getSourceFilePath()), new File(updateFile.getDesFilePath()));
			updateFile.setOK(true);
			updateFile.setErrorInfo("");
		} catch (IOException e) {
			updateFile.setOK(false);
			updateFile.setErrorInfo(e.getMessage());
		}
		getShell().getDisplay().asyncExec(new Runnable() {
			
			/* 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				String str = UpdateUtil.getUpdateFileFormatStr(updateFile);
				updateTableViewer.add(updateFile);
				UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
				if (!updateFile.isOK()) {	
					updateErrorTableViewer.add(updateFile);
					UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
				}
				// Progress uses the source file's length, matching the bar's maximum built from
				// updateSize.
				progressBar.setSelection(progressBar.getSelection() + (int)file.length());
			}
		});
		// Added after the UI task is queued; reUpdate later walks this same list.
		TaskMetaData.updateFileList.add(updateFile);
	}
	
	/**
	 * Runs on the UI thread from the retry listener, so the copies block the UI and every queued
	 * task runs only after the loop returns. The queued tasks run in order: the progress reset,
	 * then the per-file results, then the final state.
	 */
	private void reUpdate() {
		final List<UpdateFile> list = TaskMetaData.updateFileList;
		getShell().getDisplay().asyncExec(new Runnable() {
			
			/* 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				progressBar.setSelection(0);
			}
		});
		// Writes a separator and a fresh header to both logs before any retried entry is logged.
		String splitStr = Constant.REUPDATE_INFO_TITLE_STR;
		String str = UpdateUtil.getUpdateFileTitleFormatStr();
		UpdateUtil.writeLog(splitStr, TaskMetaData.updateLogPath);
		UpdateUtil.writeLog(splitStr, TaskMetaData.updateErrorLogPath);
		UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
		UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
		// Every entry advances the bar, including those already OK. With three 100-byte files and
		// one failure, the bar goes from 0 back up to 300.
		for (final UpdateFile updateFile : list) {
			if (!updateFile.isOK()) {
				try {	
					FileUtil.copy(new File(updateFile.getSourceFilePath()), new File(updateFile.getDesFilePath()));
					updateFile.setOK(true);
					updateFile.setErrorInfo("");
				} catch (IOException e) {
					updateFile.setOK(false);
					updateFile.setErrorInfo(e.getMessage());
				}
				
				getShell().getDisplay().asyncExec(new Runnable() {
					/* 
					 * @see java.lang.Runnable#run()
					 */
					@Override
					public void run() {
						String str = UpdateUtil.getUpdateFileFormatStr(updateFile);
						UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
						if (updateFile.isOK()) {
							// A successful retry drops the row from the error table, and that
							// table's element count decides the final state below.
							updateErrorTableViewer.remove(updateFile);
						} else {
							UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
						}
					}
				});
			}
			getShell().getDisplay().asyncExec(new Runnable() {
				/* 
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public void run() {
					progressBar.setSelection(progressBar.getSelection() + (int)updateFile.getFileSize());
				}
			});
		}
		getShell().getDisplay().asyncExec(new Runnable() {
			
			/* 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// The same end-of-run decision as in update(): remaining errors block Finish and
				// enable retry; none enables Finish and writes the server zip.
				if (updateErrorTableViewer.getElementCount() > 0) {
					((CommonWizard) getWizard()).setCanFinish(false);
					finishButton.setEnabled(false);
					restartButton.setEnabled(true);
					updateErrorTableViewer.refresh();
					tabFolder.setSelection(1);
				} else {
					((CommonWizard) getWizard()).setCanFinish(true);
					finishButton.setEnabled(true);
					restartButton.setEnabled(false);
					updateTableViewer.refresh();
					tabFolder.setSelection(0);
					//更新server的压缩包
					UpdateUtil.writeServerZip();
				}
				// Forces the bar full whatever was counted, since skipped files never add their
				// length.
				progressBar.setSelection(progressBar.getMaximum());
			}
		});
	}
	
	/**
	 * Called from afterCurrentPageShow on the UI thread, because it reads the dialog's buttons.
	 * Each call starts another worker over the same directory.
	 */
	public void update() {
		// listFiles returns null for a missing path or a non-directory, so the worker needs
		// updateDirPath to name a readable directory.
		final File updateDir = new File(TaskMetaData.updateDirPath);
		
		/* 设置WizardDialog按钮的可用性 */
		UpdateWizardDialog updateWizardDialog = (UpdateWizardDialog) getWizard().getContainer();
		Button backButton = updateWizardDialog.getButton(IDialogConstants.BACK_ID);
		backButton.setVisible(false);
		Button nextButton = updateWizardDialog.getButton(IDialogConstants.NEXT_ID);
		nextButton.setVisible(false);
		finishButton = updateWizardDialog.getButton(IDialogConstants.FINISH_ID);
		finishButton.setEnabled(false);
		
		updateThread = new Thread() {

			/* 
			 * @see java.lang.Thread#run()
			 */
			@Override
			public void run() {		
				// 写标题
				String str = UpdateUtil.getUpdateFileTitleFormatStr();
				// The header is written to both logs on the worker, before any row is logged.
				UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
				UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
				// Queued before any per-file task, so the reset runs first.
				getShell().getDisplay().asyncExec(new Runnable() {
					
					/* 
					 * @see java.lang.Runnable#run()
					 */
					@Override
					public void run() {
						progressBar.setSelection(0);
					}
				});
				//开始更新
				for (File file : updateDir.listFiles()) {
					update(file);
				}
				// Queued after every per-file task, so it sees each error row that update(File)
				// added.
				getShell().getDisplay().asyncExec(new Runnable() {
					/* 
					 * @see java.lang.Runnable#run()
					 */
					@Override
					public void run() {
						// With error rows: block Finish, enable retry and show the error tab.
						// Otherwise: allow Finish, show the full log and write the server zip,
						// which happens only after a run with no errors.
						if (updateErrorTableViewer.getElementCount() > 0) {
							((CommonWizard) getWizard()).setCanFinish(false);
							finishButton.setEnabled(false);
							restartButton.setEnabled(true);
							updateErrorTableViewer.refresh();
							tabFolder.setSelection(1);
						} else {
							((CommonWizard) getWizard()).setCanFinish(true);
							finishButton.setEnabled(true);
							restartButton.setEnabled(false);
							updateTableViewer.refresh();
							tabFolder.setSelection(0);
							//更新server的压缩包
							UpdateUtil.writeServerZip();
						}
						// Sets the bar to full whether or not the byte counts reached the maximum.
						progressBar.setSelection(progressBar.getMaximum());
					}
				});
				
			}
		};
		updateThread.start();
	}

}
