/*
 * Drives the package dialog through its Browse button and the native chooser with four files,
 * checking after each whether an error box appeared and whether OK turned on. While this thread
 * pumps SWT events, xdotool types into the chooser, a queued task presses Browse and a timer
 * catches any error box. The test, the task and the timer all share the fields below.
 */
package com.norrolix.update.self.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.self.Packages;
import com.norrolix.update.self.data.TaskMetaData;
import com.norrolix.update.self.util.Messages;

import java.io.File;
import java.util.function.Predicate;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Browse in SelectZipDialog, with GTK's file chooser driven by xdotool (needs a display, e.g.
 * Xvfb, and xdotool)
 */
public class SelectZipDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Display display;
	private SelectZipDialog dialog;
	private Button ok;
	private boolean browsed;
	private String error;

	@Test(timeout = 120000)
	public void okOnlyAfterAGoodPackage() throws Exception {
		// Set before the dialog is built, so any later read of DM_HOME sees a fresh temporary
		// folder.
		System.setProperty("DM_HOME", tmp.newFolder("home").getPath());
		Messages.registerResource("/com/norrolix/update/self/resource/i18n/messages");
		display = Display.getDefault();
		dialog = new SelectZipDialog(null);
		// A non-blocking open returns at once, so this thread runs the event loop itself inside
		// browse().
		dialog.setBlockOnOpen(false);
		dialog.open();
		ok = (Button) find(dialog.getShell(), button("update.self.selectzipdialog.button.ok"));
		assertFalse(ok.isEnabled());

		browse(new File(tmp.getRoot(), "missing.zip"), "update.self.selectzipdialog.filedialog.filenofound.errorinfo");
		browse(tmp.newFile("notes.txt"), "update.self.selectzipdialog.filedialog.filetypeerror.errorinfo");
		browse(Packages.zip(tmp.newFile("nojar.zip"), "readme.txt", new byte[0]),
				"update.self.selectzipdialog.filedialog.readfail.errorinfo");
		File good = Packages.zip(tmp.newFile("update.zip"), "update.jar", new byte[] { 1 });
		// A null key means no error box is expected and OK must end up enabled.
		browse(good, null);
		assertEquals(good.getPath(), TaskMetaData.updateZipPath);
		assertTrue(new File(TaskMetaData.uninstallDirPath, "update.jar").isFile());

		ok.notifyListeners(SWT.Selection, new Event());
		assertEquals(Window.OK, dialog.getReturnCode());
	}

	/**
	 * Presses Browse and picks file in GTK's file chooser; an error box, which blocks in its own
	 * loop, is read and closed from a timer
	 */
	private void browse(File file, String errorKey) throws Exception {
		browsed = false;
		error = null;
		// pasted: typed into GTK's location bar, the path would race its inline completion
		new Clipboard(display).setContents(new Object[] { file.getPath() },
				new Transfer[] { TextTransfer.getInstance() });
		// Three seconds gives the chooser time to open; Ctrl+L opens its location bar, Ctrl+V
		// pastes the clipboard path and Return accepts it.
		Process xdotool = new ProcessBuilder("xdotool", "sleep", "3", "key", "ctrl+l", "sleep", "0.5",
				"key", "ctrl+v", "sleep", "0.5", "key", "Return").inheritIO().start();
		// Queued so the press runs from the loop below; the handler returns only after the chooser
		// and any error box close, and only then is browsed set.
		display.asyncExec(() -> {
			find(dialog.getShell(), button("update.self.selectzipdialog.button.browser"))
					.notifyListeners(SWT.Selection, new Event());
			browsed = true;
		});
		display.timerExec(500, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// Any visible shell other than the dialog is taken to be the error box.
					if (shell != dialog.getShell() && shell.isVisible()) {
						error = ((Label) find(shell,
								c -> c instanceof Label && !((Label) c).getText().isEmpty())).getText();
						shell.close();
						return;
					}
				}
				// Re-arms every 200 ms until Browse returns; once a box has been closed it stops,
				// so at most one box is read per browse.
				if (!browsed)
					display.timerExec(200, this);
			}
		});
		while (!browsed) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		xdotool.waitFor();
		assertEquals(errorKey == null ? null : Messages.getMessage(errorKey), error);
		assertEquals(errorKey == null, ok.isEnabled());
	}

	private static Predicate<Control> button(String key) {
		return c -> c instanceof Button && ((Button) c).getText().equals(Messages.getMessage(key));
	}

	private static Control find(Composite parent, Predicate<Control> test) {
		for (Control child : parent.getChildren()) {
			// Each child is tested before its own children, so a matching composite is returned
			// itself.
			Control found = test.test(child) ? child
					: child instanceof Composite ? find((Composite) child, test) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
