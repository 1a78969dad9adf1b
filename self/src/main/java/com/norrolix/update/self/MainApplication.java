/*
 * Runs a self-update in two stages. main reads the mode from the first argument into the static
 * UPDATE_TYPE_CUR. run then asks for an update zip, either by prompting on standard input or
 * through SelectZipDialog. Both paths pass the zip to SelfUpdateUtil.getUpdateJarFromZip with
 * TaskMetaData.uninstallDirPath and store the accepted path in TaskMetaData.updateZipPath. Only
 * after that succeeds does run load update.jar from DM_HOME/uninstall in a new URLClassLoader,
 * create the class named in Constant, call its run method with the mode and then exit the JVM.
 */
package com.norrolix.update.self;

import com.norrolix.update.self.data.Constant;
import com.norrolix.update.self.data.TaskMetaData;
import com.norrolix.update.self.dialog.SelectZipDialog;
import com.norrolix.update.self.util.FileUtil;
import com.norrolix.update.self.util.Messages;
import com.norrolix.update.self.util.ReflectUtil;
import com.norrolix.update.self.util.SelfUpdateUtil;
import com.norrolix.update.self.util.StringUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Scanner;

import org.eclipse.jface.window.Window;

public class MainApplication {
	public static final int UPDATE_TYPE_CONSOLE = 1; // 控制台升级操作
	public static final int UPDATE_TYPE_SWT = 2; // SWT升级操作

	public static int UPDATE_TYPE_CUR; // 当前使用的升级操作

	/**
	 * A first argument of "console" or "-i" in any case, such as "Console" or "-I", selects
	 * console mode. No arguments, or any other first argument, selects SWT.
	 */
	public static void main(String[] args) {
		// Registered before anything else, so the prompt and dialog texts can be resolved by key.
		Messages.registerResource(
				"/com/norrolix/update/self/resource/i18n/messages");

		MainApplication main = new MainApplication();
		// 判断是图形化还是命令行

		if (args.length > 0 && (args[0].equalsIgnoreCase("console")
				|| args[0].equalsIgnoreCase("-i")))
			UPDATE_TYPE_CUR = UPDATE_TYPE_CONSOLE;
		else
			UPDATE_TYPE_CUR = UPDATE_TYPE_SWT;

		main.run();
	}

	private void run() {
		{
			// 解压升级包
			boolean flag = this.unUpdateZip(UPDATE_TYPE_CUR);
			// A cancelled dialog or a declined console retry returns without System.exit and never
			// touches the update module.
			if (!flag) {
				return;
			}

		}

		// TaskMetaData has already been loaded by the zip step, whose static block throws when
		// DM_HOME is unset.
		System.setProperty("UPDATE_FILE", TaskMetaData.updateZipPath);
		String dmHome = System.getProperty("DM_HOME");

		System.setProperty("UPDATE_FILE", TaskMetaData.updateZipPath);
		// The jar is looked up in the same uninstall directory under DM_HOME that was handed to
		// the zip step.
		File updateJarFile = new File(
				dmHome + "/uninstall/" + Constant.UPDATE_SELF_ZIP_NAME);

		// Stays 1 unless the update module was loaded and its run method returned.
		int exitCode = 1;
		try {
			// 创建URLClassLoader，加载jar包
			URL url = updateJarFile.toURI().toURL();
			// With the context class loader as parent, standard delegation resolves each class
			// there first and falls back to update.jar.
			URLClassLoader loader = new URLClassLoader(new URL[] { url },
					Thread.currentThread().getContextClassLoader());

			// 创建类对象
			Object main = loader
					.loadClass(Constant.UPDATE_MAIN_CLASS_NAME).newInstance();
			// The method is named by Constant and looked up with a single Integer parameter,
			// receiving the current mode boxed.
			ReflectUtil.executeMethod(main,
					Constant.UPDATE_MAIN_CLASS_FUN_NAME,
					new Class[] { Integer.class },
					new Object[] { UPDATE_TYPE_CUR });
			exitCode = 0;
			loader.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also reached after any failure above, whose exception is only printed, with exit code 1.
		System.exit(exitCode);
	}

	/**
	 * 解压客户升级包
	 * 
	 * @param type
	 * 
	 */
	private boolean unUpdateZip(int type) {
		// Stays false for any type other than the two constants, so run stops.
		boolean flag = false;

		// 根据接口类型启动不同的界面进行解压操作
		switch (type) {
		case UPDATE_TYPE_CONSOLE:
			flag = this.unUpdateZipForConsole();
			break;
		// The dialog returns Window.OK only when OK is pressed. Cancel or closing the window gives
		// another code.
		case UPDATE_TYPE_SWT:
			SelectZipDialog dialog = new SelectZipDialog(null);
			if (dialog.open() != Window.OK) {
				return false;
			}
			// The dialog enables OK only after a browsed zip has passed SelfUpdateUtil, so
			// Window.OK implies that step succeeded.
			flag = true;
			break;
		default:
			break;
		}

		return flag;
	}

	/**
	 * 控制台解压数据包
	 */
	private boolean unUpdateZipForConsole() {
		// The Scanner is not closed, so System.in stays open after this method returns.
		Scanner scanner = new Scanner(System.in);

		String updateZipPath = "";
		while (true) {
			System.out.println(Messages.getMessage(("update.self.console.path")));
			// Input is trimmed before any check, so " /tmp/u.zip " is tested as "/tmp/u.zip". If
			// standard input ends, nextLine throws NoSuchElementException, which nothing here
			// catches.
			updateZipPath = StringUtil.trimToEmpty(scanner.nextLine());
			// 判断升级包是否为空
			if (StringUtil.isEmpty(updateZipPath)) {

				System.out.println(Messages.getMessage(("update.self.console.path.empty.errorinfo")));

				continue;
			}
			// 判断文件/文件夹是否存在
			File updateZipFile = new File(updateZipPath);
			// Directories and missing paths get the same message and a new prompt.
			if (updateZipFile.isDirectory() || !updateZipFile.exists()) {
				System.out.println(Messages.getMessage(("update.self.console.path.filenofound.errorinfo")));

				continue;
			}

			// 判断文件是否为zip格式
			if (!FileUtil.getFileExtension(updateZipPath)
					.equalsIgnoreCase("zip")) {
				// Reached when the extension is not zip ignoring case, so update.ZIP is accepted.
				System.out.println(Messages.getMessage(("update.self.console.path.filetypeerror.errorinfo")));
				continue;
			}

			// 解压升级包
			boolean flag = SelfUpdateUtil.getUpdateJarFromZip(updateZipPath,
					TaskMetaData.uninstallDirPath);
			if (flag) {
				TaskMetaData.updateZipPath = StringUtil
						.trimToEmpty(updateZipPath);
				return true;

			} else {
				boolean isContinue = false;
				// Only an exact trimmed "y" or "n" ends this inner loop. "Y", "yes" or an empty
				// line prints the prompt again.
				while (true) {
					System.out.println(Messages.getMessage(("update.self.console.path.readfail.errorinfo")));
					String isContinueStr = StringUtil
							.trimToEmpty(scanner.nextLine());
					if (isContinueStr.equals("y")) { // continue
						isContinue = true;
						break;
					} else if (isContinueStr.equals("n")) { // break
						isContinue = false;
						break;
					}
				}

				// 是否继续输入路径
				if (isContinue) {
					continue;
				} else {
					// 跳出循环关闭界面
					return false;
				}
			}
		}
	}

}
