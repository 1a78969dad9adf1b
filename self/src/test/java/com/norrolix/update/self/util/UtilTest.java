/*
 * Checks the package extraction and file-extension rules that the launcher's checks use, against
 * files made in a temporary folder. It then checks the SWT helpers: image lookup through an extra
 * class loader, and a text move between two StyledText widgets. That move is driven by calling the
 * drag and drop listeners directly, with events built by reflection in event().
 */
package com.norrolix.update.self.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.self.Packages;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the launcher's checks of a chosen package rest on, and its SWT helpers (needs a display,
 * e.g. Xvfb)
 */
public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getUpdateJarFromZip() throws Exception {
		File notZip = tmp.newFile("fake.zip");
		Files.write(notZip.toPath(), "not a zip".getBytes());
		File noJar = Packages.zip(tmp.newFile("nojar.zip"), "readme.txt", new byte[0]);
		File good = Packages.zip(tmp.newFile("update.zip"), "update.jar", new byte[] { 1, 2 });
		// the folder is made when missing
		File dir = new File(tmp.getRoot(), "uninstall");
		// Not a zip: opening it fails, so the call returns false before the folder is made.
		assertFalse(SelfUpdateUtil.getUpdateJarFromZip(notZip.getPath(), dir.getPath()));
		// A real zip without update.jar also returns false before the folder is created, so the
		// folder is still missing when the good package is extracted.
		assertFalse(SelfUpdateUtil.getUpdateJarFromZip(noJar.getPath(), dir.getPath()));
		assertTrue(SelfUpdateUtil.getUpdateJarFromZip(good.getPath(), dir.getPath()));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(dir, "update.jar").toPath()));
	}

	@Test
	public void getFileExtension() {
		assertEquals("zip", FileUtil.getFileExtension("/opt/pkg.v2/update.zip"));
		// a dot in a folder's name is no extension
		assertEquals("", FileUtil.getFileExtension("/opt/pkg.v2/update"));
	}

	@Test
	public void imagesAreFoundThroughAnAddedClassLoader() throws Exception {
		Display.getDefault();
		File png = new File(tmp.getRoot(), "extra/added.png");
		png.getParentFile().mkdirs();
		try (InputStream in = ImageFactory.class.getResourceAsStream("/com/norrolix/update/self/resource/images/update16.png")) {
			Files.copy(in, png.toPath());
		}
		// A null parent leaves only the bootstrap loader behind it, so the picture can be found
		// only through the temporary folder's root.
		ImageFactory.addClassLoader(new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, null));
		assertNotNull(ImageFactory.getImage("/extra/added.png"));
	}

	@Test
	public void textDraggedToAnotherWidgetMovesThere() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			StyledText from = new StyledText(shell, SWT.NONE), to = new StyledText(shell, SWT.NONE);
			from.setText("hello world");
			to.setText("abc");
			SWTUtility.enableDND(from);
			SWTUtility.enableDND(to);
			shell.open();
			// Selection 6 to 11 covers "world" in "hello world"; offset 3 is the end of "abc",
			// where the assertion expects it to land.
			from.setSelection(6, 11);
			to.setCaretOffset(3);
			// the drag starts inside the selection, on the "r" of "world"
			Point start = from.getLocationAtOffset(8);
			// SWT stores each control's DragSource under this key, so the one made by enableDND is
			// reached without a reference to it.
			DragSource source = (DragSource) from.getData(DND.DRAG_SOURCE_KEY);
			// One pixel right of and below the location of offset 8, so the point lies inside the
			// selection.
			DragSourceEvent drag = event(DragSourceEvent.class, source, start.x + 1, start.y + 1);
			// The first listener is called directly; no native drag takes place.
			source.getDragListeners()[0].dragStart(drag);
			DropTarget target = (DropTarget) to.getData(DND.DROP_TARGET_KEY);
			target.getDropListeners()[0].drop(event(DropTargetEvent.class, target, 0, 0));
			assertEquals("hello ", from.getText());
			assertEquals("abcworld", to.getText());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * SWT builds its drag and drop events from a package-private event class
	 */
	private static <T> T event(Class<T> type, Widget widget, int x, int y) throws Exception {
		// DNDEvent is package-private, so it is loaded by name and its constructor opened; the
		// public event types then wrap it through their DNDEvent constructor.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.x = x;
		event.y = y;
		event.doit = true;
		return type.getConstructor(dndEvent).newInstance(event);
	}
}
