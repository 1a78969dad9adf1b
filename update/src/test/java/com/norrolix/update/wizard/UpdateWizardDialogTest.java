/*
 * Opens UpdateWizardDialog on a temporary DM_HOME whose package updates only the server. The test
 * ticks the server row and presses Next twice to reach UpdatePage. It then pumps the event loop
 * until the copy ends, and checks the copied file, the rewritten server.zip and the log. Finish
 * then closes the dialog and removes the run's update folder.
 */
package com.norrolix.update.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.wizard.page.UpdatePage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Ticks the server in UpdateWizardDialog and steps to the copy page (needs a display, e.g. Xvfb)
 */
public class UpdateWizardDialogTest {

	private static final String SERVER_XML = "<components><component name=\"server\" version=\"8.1.1\"/></components>";

	/**
	 * A size of 13 matches the byte length of "server 8.1.2\n".
	 */
	private static final String UPDATE_XML = "<components><component name=\"server\" version=\"8.1.2\" size=\"13\" md5=\"\"/></components>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void copiesTheTickedComponentAndRewritesServerZip() throws Exception {
		// TaskMetaData reads DM_HOME once, so both properties are set before anything loads it
		File home = tmp.newFolder("home");
		new File(home, "log").mkdirs();
		new File(home, "uninstall/lib").mkdirs();
		zip(new File(home, "uninstall/lib/server.zip"), "server.xml", SERVER_XML);
		File pkg = tmp.newFile("update.zip");
		zip(pkg, "update.xml", UPDATE_XML, "bin/dmserver", "server 8.1.2\n");
		System.setProperty("DM_HOME", home.getPath());
		System.setProperty("UPDATE_FILE", pkg.getPath());
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");

		Display display = Display.getDefault();
		// The two properties and the messages above must be in place before this line.
		UpdateWizardDialog dialog = new UpdateWizardDialog(null, new UpdateWizard());
		// Non-blocking open returns at once, so the test drives the event loop itself through
		// pump.
		dialog.setBlockOnOpen(false);
		// page 1 unpacks the package under the progress dialog while it opens
		dialog.open();
		// The dialog opens at 700 by 450.
		assertEquals(new Point(700, 450), dialog.getShell().getSize());
		Table table = find(dialog.getShell(), Table.class);
		// Waits for the unpacking to fill the table's five tick boxes.
		pump(display, () -> table.getChildren().length == 5);
		// the tick boxes are the table's children, one a row, the server's first
		Button server = (Button) table.getChildren()[0];
		server.setSelection(true);
		// setSelection alone fires no listener, so the Selection event is sent by hand.
		server.notifyListeners(SWT.Selection, new Event());
		press(dialog, IDialogConstants.NEXT_ID);
		press(dialog, IDialogConstants.NEXT_ID);
		assertTrue(dialog.getCurrentPage() instanceof UpdatePage);
		// On the copy page, Next is hidden.
		assertFalse(dialog.getButton(IDialogConstants.NEXT_ID).isVisible());
		// Finish turns on once the copy has ended.
		pump(display, () -> dialog.getButton(IDialogConstants.FINISH_ID).isEnabled());

		assertEquals("server 8.1.2\n", read(new File(home, "bin/dmserver")));
		try (ZipFile zip = new ZipFile(new File(home, "uninstall/lib/server.zip"))) {
			String xml = new String(zip.getInputStream(zip.getEntry("server.xml")).readAllBytes(), StandardCharsets.UTF_8);
			// server.zip now records the server at 8.1.2.
			assertTrue(xml, xml.contains("version=\"8.1.2\""));
		}
		assertTrue(read(new File(TaskMetaData.updateLogPath)).contains("dmserver"));
		File updateDir = new File(TaskMetaData.updateDirPath);
		assertTrue(updateDir.isDirectory());
		press(dialog, IDialogConstants.FINISH_ID);
		// After Finish, the dialog has no shell and the update folder is gone.
		assertEquals(null, dialog.getShell());
		assertFalse(updateDir.exists());
	}

	/**
	 * Writes pairs of entry name and UTF-8 text into a new zip.
	 */
	private static void zip(File file, String... namesAndTexts) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void press(UpdateWizardDialog dialog, int id) {
		dialog.getButton(id).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Runs the event loop until the condition holds, for at most 10 seconds
	 */
	private static void pump(Display display, BooleanSupplier condition) {
		// Ten seconds from now, after which the assertion fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (!display.readAndDispatch()) {
				// With no events left to dispatch, a 50 ms timer wakes sleep so that the condition
				// is checked again.
				display.timerExec(50, () -> { });
				display.sleep();
			}
		}
	}

	/**
	 * Depth-first search that returns the first control of the type, or null.
	 */
	private static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
