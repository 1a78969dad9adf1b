/*
 * Wizard page that shows the upgrade package and database install directory, unpacks the package
 * and lists its components for selection. On its first display it checks the install directory,
 * takes the package path from the UPDATE_FILE system property and unpacks it in a progress-dialog
 * task. That task reads update.xml, unpacks each component archive and fills the component table
 * on the UI thread. Going to the next page requires at least one component in the table and adds
 * up their sizes. All results pass to later pages through static TaskMetaData fields.
 */
package com.norrolix.update.wizard.page;

import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.CompInfo;
import com.norrolix.update.model.ComponentVersion;
import com.norrolix.update.other.gui.dialog.ProgressDialog;
import com.norrolix.update.other.gui.dialog.SimpleMessageDialog;
import com.norrolix.update.other.gui.wizard.AbstractWizardPage;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.FileUtil;
import com.norrolix.update.other.util.StringUtil;
import com.norrolix.update.other.util.SystemUtil;
import com.norrolix.update.ui.CompTableViewer;
import com.norrolix.update.util.UpdateUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * 升级数据包页面
 */
public class UpdateZipPage extends AbstractWizardPage {
	private Text updatePkgPathText;
	private Text dmHomePathText;
	private CompTableViewer compTableViewer;

	public UpdateZipPage(String pageName) {
		super(pageName);
		setDescription(Messages.getMessage("update.swt.updatezippage.title"));
	}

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

		// 升级包、达梦安装目录子布局
		Composite pathComposite = new Composite(composite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 15;
		gridLayout.verticalSpacing = 15;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		pathComposite.setLayout(gridLayout);
		pathComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// 横向填充适应，竖向居中
		pathComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));

		// 左右布局
		Label updateLabel = new Label(pathComposite, SWT.NONE);
		updateLabel.setText(Messages.getMessage("update.swt.updatezippage.updatezippath"));

		updatePkgPathText = new Text(pathComposite, SWT.BORDER);
		updatePkgPathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Read-only because the path comes from the UPDATE_FILE system property, not from user
		// input.
		updatePkgPathText.setEditable(false);

		Label dmHomeLabel = new Label(pathComposite, SWT.NONE);
		dmHomeLabel.setText(Messages.getMessage("update.swt.updatezippage.dbpath"));

		dmHomePathText = new Text(pathComposite, SWT.BORDER);
		dmHomePathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		dmHomePathText.setEditable(false);

		// 升级组件详情信息
		Composite compComposite = new Composite(composite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		compComposite.setLayout(gridLayout);
		compComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		compTableViewer = new CompTableViewer(compComposite);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		compTableViewer.getTable().setLayoutData(gridData);
	}

	@Override
	public void afterCurrentPageShow() {
		super.afterCurrentPageShow();
		// The isFirst flag makes validation and unpacking run once, even when the user comes back
		// to this page.
		if (TaskMetaData.isFirst) {
			TaskMetaData.isFirst = false;
			if (StringUtil.isNotEmpty(TaskMetaData.dmHome)) {
				Map<String, ComponentVersion> map = UpdateUtil.validateDMHOME(TaskMetaData.dmHome);
				// An empty map means no component versions were found in the install directory, so
				// the program ends after the error.
				if (map.size() == 0) {
					SimpleMessageDialog.openError(getShell(),
							Messages.getMessage("update.swt.updatezippage.serverzip.filenofound.errorinfo"));
					System.exit(0);
				}
				TaskMetaData.dmComponentVersions.setVersionsMap(map);
			}
			// 达梦安装目录显示
			dmHomePathText.setText(TaskMetaData.dmHome);

			// 升级包校验
			String updateFilePath = System.getProperty("UPDATE_FILE");
			// With no UPDATE_FILE property nothing is unpacked and the component table is never
			// filled.
			if (StringUtil.isNotEmpty(updateFilePath)) {
				File updateFile = new File(updateFilePath);
				if (updateFile.exists()) {
					TaskMetaData.updateFilePath = updateFile.getPath();
					// Must be set before unZipUpdateZip, because the task builds its file paths
					// from TaskMetaData.updateDirPath rather than from its parameter.
					TaskMetaData.updateDirPath = UpdateUtil.getTmpDirForUpdate(TaskMetaData.dmHome);
					UpdateUtil.setLogPath();
					unZipUpdateZip(updateFilePath, TaskMetaData.updateDirPath);
				} else {
					SimpleMessageDialog.openError(getShell(),
							Messages.getMessage("update.swt.updatezippage.updatezip.filenofound.errorinfo"));
					System.exit(0);
				}
				// Shown only after runWithProgress returns; a missing file has already ended the
				// process above.
				updatePkgPathText.setText(updateFilePath);
			}
		}
	}

	@Override
	public boolean beforeNextPageShow() {
		List<String> compStrList = compTableViewer.getCompNameList();
		if (compStrList.size() == 0) {
			SimpleMessageDialog.openError(getShell(),
					Messages.getMessage("update.swt.updatezippage.selectonecomp.errorinfo"));
			return false;
		}
		// 统计所选组件大小
		int compSize = 0;
		// Sizes that are empty or not integers count as zero, so sizes "120", "abc" and "30" give
		// 150.
		for (String compName : compStrList) {
			CompInfo compInfo = TaskMetaData.compInfoMap.get(compName);
			if (StringUtil.isNotEmpty(compInfo.getCompSize()) && StringUtil.isInteger(compInfo.getCompSize())) {
				compSize += Integer.valueOf(compInfo.getCompSize());
			} else {
				compSize += 0;
			}
		}
		// Later pages read the chosen names and total size from these static fields.
		TaskMetaData.compStrList = compStrList;
		TaskMetaData.updateSize = compSize;
		return true;
	}

	/**
	 * Runs the unpacking as a ProgressDialog task; failures are reported in dialogs rather than
	 * returned to the caller.
	 */
	public void unZipUpdateZip(String filePath, String updateDirPath) {
		ProgressDialog.Task task = new ProgressDialog.Task() {
			// Cleared by setCanceled and checked only between steps, so a cancel takes effect
			// after the current unpack step finishes.
			private boolean run = true;

			@Override
			public void run() throws Exception {
				boolean flag = UpdateUtil.unZipUpdateZip(filePath, updateDirPath);
				// A false result shows a warning and ends the task without throwing, so
				// handleException is not called.
				if (!flag) {
					SimpleMessageDialog.openWarning(UpdateZipPage.this.getShell(),
							Messages.getMessage("update.swt.updatezippage.unzip.errorinfo"));
					return;
				}
				// A cancel stops before the next step and removes what was unpacked.
				if (!run) {
					FileUtil.delete(new File(updateDirPath));
					return;
				}
				// These match the updateDirPath parameter when called from afterCurrentPageShow,
				// which sets that field first.
				File updateXmlFile = new File(TaskMetaData.updateDirPath + SystemUtil.FILE_SEPARATOR + "update.xml");
				File updateJarFile = new File(TaskMetaData.updateDirPath + SystemUtil.FILE_SEPARATOR + "update.jar");
				// 读取update.xml中更新组件，并验证
				if (!updateXmlFile.exists()) {
					FileUtil.delete(new File(updateDirPath));
					throw new Exception(Messages.getMessage("update.swt.updatezippage.readfail.errorinfo"));
				}
				Map<String, ComponentVersion> updateMap = UpdateUtil.validateUpdateXml(updateXmlFile);
				// An update.xml that yields no components is treated like a missing one: the
				// directory is deleted and the thrown exception goes to handleException.
				if (updateMap.size() == 0) {
					FileUtil.delete(new File(updateDirPath));
					throw new Exception(Messages.getMessage("update.swt.updatezippage.readfail.errorinfo"));
				}
				TaskMetaData.updateComponentVersions.setVersionsMap(updateMap);
				// 删除update.xml与update.jar
				FileUtil.delete(updateXmlFile);
				// Deleted before the loop below, which then finds only component archives and
				// other files.
				FileUtil.delete(updateJarFile);
				// 解压升级目录下的组件zip包
				{
					File updateDirFile = new File(TaskMetaData.updateDirPath);
					// Only the top level of the directory is scanned, and each file whose
					// extension is "zip" is unpacked in place.
					for (File tmpFile : updateDirFile.listFiles()) {
						if (FileUtil.getFileExtension(tmpFile.getName()).equals("zip")) {
							UpdateUtil.unZip(tmpFile, true);
						}
					}
				}
				if (!run) {
					FileUtil.delete(new File(updateDirPath));
					return;
				}
				// asyncExec queues the table refresh on the SWT UI thread, because widgets may
				// only be changed from that thread.
				UpdateZipPage.this.getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Versions are merged into compInfoMap before its values are handed to the
						// table.
						UpdateUtil.setVersionToCompMap();
						compTableViewer.setElements(TaskMetaData.compInfoMap.values().toArray());
						compTableViewer.activeCellEditor(0);
					}
				});
			}

			@Override
			public void handleException(Throwable t) {
				// Any exception from run ends up here, so the partly unpacked directory is removed
				// after the message.
				SimpleMessageDialog.openError(UpdateZipPage.this.getShell(), t.getMessage(), t);
				FileUtil.delete(new File(updateDirPath));
			}

			@Override
			public String getTitle() {
				return Messages.getMessage("update.swt.updatezippage.unzip.title");
			}

			@Override
			public String getName() {
				return Messages.getMessage("update.swt.updatezippage.unzip.info");
			}

			@Override
			public void setCanceled(boolean isCanceled) {
				// Also clears the task's own flag, which is what run actually checks.
				super.setCanceled(isCanceled);
				run = false;
			}
		};
		// No parent is passed; the task object supplies the dialog title and step name.
		ProgressDialog.runWithProgress(null, task);
	}
}
