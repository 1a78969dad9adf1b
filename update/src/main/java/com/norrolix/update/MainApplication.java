/*
 * Updates an installation from an update zip, either through a console dialogue or through an SWT
 * wizard, as chosen by run. The console path takes the install home and zip path from system
 * properties or from prompts, and validates both into version maps kept in the static
 * TaskMetaData. It then unpacks the zip into a temporary directory, lets the user pick components
 * by index, and copies each extracted file that UpdateUtil marks as copyable onto its target path.
 * Each attempted copy is recorded as an UpdateFile in TaskMetaData.updateFileList, which
 * isUpdateOK checks and reUpdate retries. After either path returns, run deletes the temporary
 * directory.
 */
package com.norrolix.update;

import com.norrolix.update.console.ConsoleProgressBar;
import com.norrolix.update.data.Constant;
import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.CompInfo;
import com.norrolix.update.model.ComponentVersion;
import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.gui.dialog.SimpleMessageDialog;
import com.norrolix.update.other.gui.util.SWTUtility;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.FileUtil;
import com.norrolix.update.other.util.StringUtil;
import com.norrolix.update.other.util.SystemUtil;
import com.norrolix.update.util.UpdateUtil;
import com.norrolix.update.wizard.UpdateWizard;
import com.norrolix.update.wizard.UpdateWizardDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MainApplication {

	public static final int UPDATE_TYPE_CONSOLE = 1;
	public static final int UPDATE_TYPE_SWT = 2;

	public static int UPDATE_TYPE_CUR;

	/**
	 * Runs the whole console update on one Scanner over System.in. It returns early, with a
	 * message, when the home or the update package fails validation, and removes the temporary
	 * directory on each failure after the unzip step.
	 */
	public void runForConsole() {
		Scanner scanner = null;
		try {
			scanner = new Scanner(System.in);
			String dmHome = StringUtil
					.trimToEmpty(System.getProperty("DM_HOME"));
			// With no DM_HOME property the prompt repeats until a non-blank line is entered, and
			// only that typed value is stored in TaskMetaData.dmHome.
			if (StringUtil.isEmpty(dmHome)) {
				while (true) {
					System.out.println(Messages
							.getMessage("update.console.dmhome.path"));
					String dmHomeStr = StringUtil.trimToEmpty(scanner
							.nextLine());
					if (!StringUtil.isEmpty(dmHomeStr)) {
						dmHome = dmHomeStr;
						TaskMetaData.dmHome = dmHome;
						break;
					}
					System.out.println(Messages
							.getMessage("update.console.dmhome.path.empty.errorinfo"));
				}
			}
			Map<String, ComponentVersion> dmMap = UpdateUtil
					.validateDMHOME(dmHome);
			// An empty map means the home failed validation, so the run stops before anything is
			// unpacked or copied.
			if (dmMap.size() == 0) {
				System.out.println(Messages
						.getMessage("update.console.serverzip.filenofound.errorinfo"));
				return;
			}
			TaskMetaData.dmComponentVersions.setVersionsMap(dmMap);
			String updateFilePath = StringUtil.trimToEmpty(System
					.getProperty("UPDATE_FILE"));
			File updateFile = new File(updateFilePath);
			// The UPDATE_FILE property is used only when it names an existing non-directory;
			// otherwise the user is asked until the path exists and has a zip extension.
			if (StringUtil.isEmpty(updateFilePath) || updateFile.isDirectory()
					|| !updateFile.exists()) {
				while (true) {
					System.out.println(Messages
							.getMessage("update.console.updatezip.path"));
					updateFilePath = StringUtil
							.trimToEmpty(scanner.nextLine());
					updateFile = new File(updateFilePath);
					if (StringUtil.isEmpty(updateFilePath)) {
						System.out
								.println(Messages
										.getMessage("update.console.updatezip.path.empty.errorinfo"));
						continue;
					} else if (updateFile.isDirectory() || !updateFile.exists()) {
						System.out
								.println(Messages
										.getMessage("update.console.updatezip.path.filenofound.errorinfo"));
						continue;
					}
					if (!FileUtil.getFileExtension(updateFilePath)
							.equalsIgnoreCase("zip")) {
						System.out
								.println(Messages
										.getMessage("update.console.updatezip.path.filetypeerror.errorinfo"));
						continue;
					}
					break;
				}
			}
			TaskMetaData.updateFilePath = updateFile.getPath();
			// The temporary directory is derived from TaskMetaData.dmHome, and every later step
			// reads and writes under it.
			TaskMetaData.updateDirPath = UpdateUtil
					.getTmpDirForUpdate(TaskMetaData.dmHome);
			UpdateUtil.setLogPath();
			boolean flag = UpdateUtil.unZipUpdateZip(
					TaskMetaData.updateFilePath, TaskMetaData.updateDirPath);
			if (!flag) {
				FileUtil.delete(new File(TaskMetaData.updateDirPath));
				System.out.println(Messages
						.getMessage("update.console.updatezip.unzip.errorinfo"));
				return;
			}
			File updateXmlFile = new File(TaskMetaData.updateDirPath
					+ SystemUtil.FILE_SEPARATOR + "update.xml");
			File updateJarFile = new File(TaskMetaData.updateDirPath
					+ SystemUtil.FILE_SEPARATOR + "update.jar");
			if (!updateXmlFile.exists()) {
				FileUtil.delete(new File(TaskMetaData.updateDirPath));
				System.out
						.println(Messages
								.getMessage("update.console.updatezip.readfail.errorinfo"));
				return;
			}
			Map<String, ComponentVersion> updateMap = UpdateUtil
					.validateUpdateXml(updateXmlFile);
			if (updateMap.size() == 0) {
				FileUtil.delete(new File(TaskMetaData.updateDirPath));
				System.out
						.println(Messages
								.getMessage("update.console.updatezip.readfail.errorinfo"));
				return;
			}
			TaskMetaData.updateComponentVersions.setVersionsMap(updateMap);
			// update.xml and update.jar are removed after reading because update() later walks
			// everything left in the temporary directory and would otherwise copy them into the
			// installation.
			FileUtil.delete(updateXmlFile);
			FileUtil.delete(updateJarFile);
			ConsoleProgressBar cpb = new ConsoleProgressBar();
			cpb.startProgressBarThread(
					Messages.getMessage("update.console.updatezip.unziping"),
					10);
			File updateDirFile = new File(TaskMetaData.updateDirPath);
			// Nested zips in the unpacked directory are extracted while the progress bar thread
			// runs, and the thread is stopped once the loop ends.
			for (File tmpFile : updateDirFile.listFiles()) {
				if (FileUtil.getFileExtension(tmpFile.getName()).equals(
						"zip")) {
					UpdateUtil.unZip(tmpFile, true);
				}
			}
			cpb.stopProgressBarThread();
			// This runs before the selection loop, which reads TaskMetaData.compInfoMap.
			UpdateUtil.setVersionToCompMap();

			// The table is shown and indexes are requested until checkUpdateComp accepts them. At
			// the confirmation prompt, Y proceeds, N or R shows the table again, and any other
			// input asks again.
			do {
				showDmAndUpdateCompInfo();
				while (true) {
					System.out
							.println(Messages
									.getMessage("update.console.selectcomp.info.title"));
					String selectCompStr = StringUtil.trimToEmpty(scanner
							.nextLine());
					int[] indexArr = checkSelectIndexs(selectCompStr);
					if (indexArr.length == 0) {
						continue;
					}
					flag = checkUpdateComp(indexArr);
					if (flag) {
						break;
					}
				}
				showSelectUpdateCompInfo();
				boolean isRestart = false;
				while (true) {
					System.out
							.println(Messages
									.getMessage("update.console.selectcomp.confirm.compindex"));
					String flagStr = StringUtil.trimToEmpty(scanner
							.nextLine());
					if (flagStr.equalsIgnoreCase("Y")) {
						break;
					} else if (flagStr.equalsIgnoreCase("N")
							|| flagStr.equalsIgnoreCase("R")) {
						isRestart = true;
						break;
					}
				}
				if (isRestart) {
					continue;
				} else {
					break;
				}
			} while (true);

			// writeServerZip runs only once every recorded file is OK. Answering y retries just
			// the failures, n leaves without writing it, and other input repeats the question.
			update(true);
			while (true) {
				if (isUpdateOK()) {
					UpdateUtil.writeServerZip();
					break;
				}
				System.out.println(Messages
						.getMessage("update.console.retryupdate"));
				String flagStr = StringUtil.trimToEmpty(scanner.nextLine());
				if (flagStr.equalsIgnoreCase("y")) {
					reUpdate(true);
				} else if (flagStr.equalsIgnoreCase("n")) {
					break;
				}
			}
			System.out.println("");
			System.out.println(Messages
					.getMessage("update.console.update.finish")
					+ TaskMetaData.updateLogPath
					+ Messages.getMessage("update.console.update.finish.and")
					+ TaskMetaData.updateErrorLogPath);
			System.out.println("");
		} finally {
			// Closing the Scanner also closes System.in, its source.
			if (scanner != null) {
				scanner.close();
			}
		}
	}

	/**
	 * A notice is shown on a short-lived centred shell that is disposed once it closes. The modal
	 * wizard dialog then blocks until the user closes it.
	 */
	public void runForSWT() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.CLOSE | SWT.MIN);
		shell.setLayout(new FillLayout());
		SWTUtility.centerShell(shell);
		SimpleMessageDialog.openInformation(shell, Messages.getMessage("update.swt.update.before.simpledialog.info"));
		shell.dispose();
		UpdateWizard updateWizard = new UpdateWizard();
		UpdateWizardDialog dialog = new UpdateWizardDialog(null, updateWizard);
		dialog.setBlockOnOpen(true);
		dialog.setModal(true);
		dialog.open();
	}

	/**
	 * The message bundle is registered first because both paths read every text through Messages.
	 * An unknown type does nothing, but cleanup still runs.
	 */
	public void run(Integer updateType) {
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");
		switch (updateType) {
		case UPDATE_TYPE_CONSOLE:
			runForConsole();
			break;
		case UPDATE_TYPE_SWT:
			runForSWT();
			break;
		default:
			break;
		}
		// The temporary directory is deleted here, after either path has finished with it.
		if (StringUtil.isNotEmpty(TaskMetaData.updateDirPath)
				&& new File(TaskMetaData.updateDirPath).exists()) {
			FileUtil.delete(new File(TaskMetaData.updateDirPath));
		}
	}

	/**
	 * Rows follow Constant.COMP_ARR_NAMES and are numbered from 1, so a typed index n stands for
	 * COMP_ARR_NAMES[n - 1] in checkUpdateComp.
	 */
	private void showDmAndUpdateCompInfo() {
		Map<String, CompInfo> map = TaskMetaData.compInfoMap;
		int i = 1;
		System.out
				.print(Messages.getMessage("update.console.showcompinfo.type.index")
						+ "\t\t");
		System.out
				.print(Messages.getMessage("update.console.showcompinfo.type.name")
						+ "\t\t");
		System.out
				.print(Messages.getMessage("update.console.showcompinfo.type.dbversion")
						+ "\t\t");
		System.out
				.print(Messages.getMessage("update.console.showcompinfo.type.updateversion")
						+ "\t\t");
		System.out.println("");
		for (String compName : Constant.COMP_ARR_NAMES) {
			CompInfo compInfo = map.get(compName);
			System.out.print(i + "\t\t");
			System.out.print(UpdateUtil.getCompZhStr(compName) + "\t\t");
			System.out.print(compInfo.getDmVersion() + "\t\t");
			System.out.print(compInfo.getUpdateVersion() + "\t\t");
			System.out.println("");
			i++;
		}
	}

	private void showSelectUpdateCompInfo() {
		System.out.print(UpdateUtil
				.getSelectUpdateCompInfoStrs(TaskMetaData.compStrList));
	}

	/**
	 * The first selected component with a non-empty error string has that string printed and makes
	 * the method return false, leaving TaskMetaData.compStrList unchanged. Only when all pass is
	 * the list replaced by the selected names in index order.
	 */
	private boolean checkUpdateComp(int[] comps) {
		List<String> compStrList = new ArrayList<String>();
		Map<String, CompInfo> map = TaskMetaData.compInfoMap;
		for (int tmpInt : comps) {
			String compName = Constant.COMP_ARR_NAMES[tmpInt - 1];
			CompInfo compInfo = map.get(compName);
			String errorStr = UpdateUtil.showSelectUpdateCompErrorStr(compInfo);
			if (StringUtil.isNotEmpty(errorStr)) {
				System.out.println(errorStr);
				return false;
			} else {
				compStrList.add(compName);
			}
		}
		TaskMetaData.compStrList = compStrList;
		return true;
	}

	/**
	 * Splits the input on single spaces and rejects the whole line, printing one error and
	 * returning an empty array, if any token is not an integer within 1 to the size of
	 * compInfoMap. Duplicates collapse in the TreeSet, so "3 1 3" gives [1, 3]. The set orders
	 * strings, not numbers, so "2 10" would give [10, 2].
	 */
	private int[] checkSelectIndexs(String selectIndexStr) {
		if (StringUtil.isEmpty(selectIndexStr)) {
			System.out
					.println(Messages
							.getMessage("update.console.selectcomp.check.empty.errorinfo"));
			return new int[0];
		}
		String[] selectIndexArr = selectIndexStr.split(" ");
		int maxInt = TaskMetaData.compInfoMap.size();
		Set<String> indexStrSet = new TreeSet<String>();
		for (String tmpStr : selectIndexArr) {
			if (!StringUtil.isInteger(tmpStr)) {
				System.out
						.println(Messages
								.getMessage("update.console.selectcomp.check.indexerror.errorinfo"));
				return new int[0];
			}
			int tmpInt = Integer.valueOf(tmpStr);
			if (tmpInt < 1 || tmpInt > maxInt) {
				System.out
						.println(Messages
								.getMessage("update.console.selectcomp.check.indexerror.errorinfo"));
				return new int[0];
			}
			indexStrSet.add(tmpStr);
		}
		if (indexStrSet.size() == 0) {
			return new int[0];
		}
		int[] indexIntArr = new int[indexStrSet.size()];
		int i = 0;
		for (String str : indexStrSet) {
			indexIntArr[i] = Integer.valueOf(str);
			i++;
		}
		return indexIntArr;
	}

	/**
	 * Writes the column header to both logs, printing it only when hasInfo is set, then processes
	 * each top-level entry of the temporary directory.
	 */
	private void update(boolean hasInfo) {
		File updateDir = new File(TaskMetaData.updateDirPath);
		String str = UpdateUtil.getUpdateFileTitleFormatStr();
		if (hasInfo) {
			System.out.println(str);
		}
		UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
		UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
		for (File file : updateDir.listFiles()) {
			update(file, hasInfo);
		}
	}

	/**
	 * Mirrors one unpacked entry onto the path transUpdatePath gives for it. Directories are
	 * created if absent and then walked recursively. A file that setUpdateFileStatus marks as not
	 * copyable is skipped without being printed, logged or recorded.
	 */
	private void update(File file, boolean hasInfo) {
		String desFilePath = UpdateUtil.transUpdatePath(file.getPath(), false);
		if (file.isDirectory()) {
			File dirFile = new File(desFilePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			for (File tmpFile : file.listFiles()) {
				update(tmpFile, hasInfo);
			}
			return;
		} else {
			UpdateFile updateFile = new UpdateFile(file.getPath(), desFilePath);
			File desFile = new File(desFilePath);
			updateFile.setFileName(desFile.getName());
			UpdateUtil.setUpdateFileStatus(updateFile);
			if (!updateFile.isCanCopy()) {
				return;
			}
			// The ADD or MODIFY type must be decided before the copy, because afterwards the
			// target always exists.
			if (desFile.exists()) {
				updateFile.setFileType(UpdateFile.FILE_TYPE_MODIFY);
			} else {
				updateFile.setFileType(UpdateFile.FILE_TYPE_ADD);
			}

			try {
				FileUtil.copy(new File(updateFile.getSourceFilePath()),
						new File(updateFile.getDesFilePath()));
				updateFile.setOK(true);
				updateFile.setErrorInfo("");
			} catch (IOException e) {
				updateFile.setOK(false);
				updateFile.setErrorInfo(e.getMessage());
			}
			String str = UpdateUtil.getUpdateFileFormatStr(updateFile);
			if (hasInfo) {
				System.out.println(str);
			}
			UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
			if (!updateFile.isOK()) {
				UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
			}
			// Every attempted file is recorded, whether or not its copy worked, because isUpdateOK
			// and reUpdate both read this list.
			TaskMetaData.updateFileList.add(updateFile);
		}
	}

	/**
	 * Retries only the entries still not OK, after a separator and a fresh header in both logs.
	 * Each retried file is written to the main log, but only those that fail again are printed or
	 * go to the error log.
	 */
	private void reUpdate(boolean hasInfo) {
		List<UpdateFile> list = TaskMetaData.updateFileList;
		String splitStr = Constant.REUPDATE_INFO_TITLE_STR;
		String str = UpdateUtil.getUpdateFileTitleFormatStr();
		if (hasInfo) {
			System.out.println(splitStr);
			System.out.println(str);
		}
		UpdateUtil.writeLog(splitStr, TaskMetaData.updateLogPath);
		UpdateUtil.writeLog(splitStr, TaskMetaData.updateErrorLogPath);
		UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
		UpdateUtil.writeLog(str, TaskMetaData.updateErrorLogPath);
		for (UpdateFile updateFile : list) {
			if (!updateFile.isOK()) {
				try {
					FileUtil.copy(new File(updateFile.getSourceFilePath()),
							new File(updateFile.getDesFilePath()));
					updateFile.setOK(true);
					updateFile.setErrorInfo("");
				} catch (IOException e) {
					updateFile.setOK(false);
					updateFile.setErrorInfo(e.getMessage());
				}
				str = UpdateUtil.getUpdateFileFormatStr(updateFile);
				if (hasInfo && !updateFile.isOK()) {
					System.out.println(str);
				}
				UpdateUtil.writeLog(str, TaskMetaData.updateLogPath);
				if (!updateFile.isOK()) {
					UpdateUtil.writeLog(str,
							TaskMetaData.updateErrorLogPath);
				}
			}
		}
	}

	/**
	 * An empty list counts as success, for example when no file was copyable.
	 */
	private boolean isUpdateOK() {
		List<UpdateFile> list = TaskMetaData.updateFileList;
		for (UpdateFile updateFile : list) {
			if (!updateFile.isOK()) {
				return false;
			}
		}
		return true;
	}

}
