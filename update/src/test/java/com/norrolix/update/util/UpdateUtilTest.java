/*
 * Checks the UpdateUtil rules behind the console update using shared TaskMetaData state: which
 * package paths a chosen component copies, why a component may be refused, and how version
 * comparison works. It also covers how an unsafe or corrupt zip is handled, how versions are read
 * from server.zip and update.xml, and what writeServerZip writes back. Each helper sets
 * TaskMetaData fields before calling UpdateUtil.
 */
package com.norrolix.update.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.TestZips;
import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.CompInfo;
import com.norrolix.update.model.ComponentVersion;
import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.i18n.Messages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the console update rests on: which package files a choice copies, which components
 * may be chosen, unpacking the package, and the versions read from and written to server.zip
 */
public class UpdateUtilTest {

	/**
	 * Shared by every test, because DM_HOME points at it for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() {
		// DM_HOME before anything loads TaskMetaData, the messages before Constant reads them
		System.setProperty("DM_HOME", tmp.getRoot().getPath());
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");
	}

	@Test
	public void eachComponentCopiesItsOwnFoldersOnly() {
		// canCopy builds its paths under this folder.
		TaskMetaData.updateDirPath = new File(tmp.getRoot(), "update/1").getPath();
		// SERVER owns bin, except for the dodbc and doledb driver files.
		assertTrue(canCopy("bin/DmAuditMonitor", "SERVER"));
		assertFalse(canCopy("bin/dmserver", "DRIVERS", "CLIENT", "DOC", "SAMPLES"));
		assertTrue(canCopy("bin/dodbc.so", "DRIVERS"));
		assertTrue(canCopy("bin/doledb.dll", "DRIVERS"));
		assertTrue(canCopy("jdbc/driver.jar", "DRIVERS"));
		assertTrue(canCopy("tool/manager.sh", "CLIENT"));
		assertTrue(canCopy("web/index.html", "CLIENT"));
		// CLIENT owns tool, web and uninstall/lib.
		assertTrue(canCopy("uninstall/lib/a.jar", "CLIENT"));
		assertFalse(canCopy("tool/manager.sh", "SERVER", "DRIVERS", "DOC", "SAMPLES"));
		assertTrue(canCopy("doc/manual.txt", "DOC"));
		assertTrue(canCopy("samples/a.sql", "SAMPLES"));
		// desktop and script are copied even when nothing is chosen.
		assertTrue(canCopy("desktop/a.desktop"));
		assertTrue(canCopy("script/start.sh"));
		// A top-level lib folder or a loose file is not copied for any choice.
		assertFalse(canCopy("lib/a.jar", "SERVER", "CLIENT", "DRIVERS", "DOC", "SAMPLES"));
		assertFalse(canCopy("readme.txt", "SERVER", "CLIENT", "DRIVERS", "DOC", "SAMPLES"));
	}

	@Test
	public void aComponentMissingFromThePackageOrOlderThanInstalledIsRefused() {
		// An empty package version means the component is missing from the package.
		assertEquals("The update package does not contain the Samples component, so Samples cannot be updated.",
				refusal("SAMPLES", "8.1.0", ""));
		assertEquals("The Documentation version in the update package is older than the installed version,"
				+ " so Documentation cannot be updated.", refusal("DOC", "8.1.1", "8.1.0"));
		// A leading V on both versions still compares, and a newer package is allowed.
		assertEquals("", refusal("SERVER", "V8.1.1", "V8.1.2"));
		// part by part: a two-digit part is no higher version than the next one up
		assertEquals("", refusal("SERVER", "8.1.10", "8.2.0"));
		assertEquals("The Server version in the update package is older than the installed version,"
				+ " so Server cannot be updated.", refusal("SERVER", "8.2.0", "8.1.10"));
		// not installed: the package brings it
		assertEquals("", refusal("CLIENT", "", "8.1.2"));
	}

	@Test
	public void anEntryOutsideTheFolderStopsTheUnzip() throws IOException {
		// "1x" shares the folder's name as a prefix but lies beside it
		File pkg = TestZips.write(new File(tmp.getRoot(), "evil.zip"), "ok.txt", "ok", "../1x/evil.txt", "evil");
		// The unzip is refused because an entry points outside the target folder.
		assertFalse(UpdateUtil.unZipUpdateZip(pkg.getPath(), new File(tmp.getRoot(), "evil/1").getPath()));
		// The stray entry is not written beside the target folder.
		assertFalse(new File(tmp.getRoot(), "evil/1x").exists());
	}

	@Test
	public void aCorruptArchiveIsReportedAndKept() throws IOException {
		File corrupt = new File(tmp.newFolder("corrupt"), "doc.zip");
		Files.write(corrupt.toPath(), "not a zip".getBytes());
		// A file that is not a zip makes the unzip return false, and no versions are read from it.
		assertFalse(UpdateUtil.unZipUpdateZip(corrupt.getPath(), new File(tmp.getRoot(), "corrupt/1").getPath()));
		assertTrue(UpdateUtil.getVersionFromZip(corrupt, "server.xml").isEmpty());
		UpdateUtil.unZip(corrupt, true);
		// unZip with true keeps the archive when it fails.
		assertTrue(corrupt.isFile());
	}

	@Test
	public void versionsAreReadFromServerXmlInServerZipAndFromUpdateXml() throws IOException {
		File home = tmp.newFolder("read");
		// Without server.zip there are no installed versions.
		assertTrue(UpdateUtil.validateDMHOME(home.getPath()).isEmpty());
		TestZips.write(new File(home, "uninstall/lib/server.zip"),
				"lib/server.xml", "<components><component name=\"doc\" version=\"1\"/></components>",
				"server.xml", "<components><component name=\" server \" version=\" 8.1.1 \"/></components>");
		Map<String, ComponentVersion> installed = UpdateUtil.validateDMHOME(home.getPath());
		assertEquals(Collections.singleton("SERVER"), installed.keySet());
		assertEquals("8.1.1", installed.get("SERVER").getVersion());

		File updateXml = new File(home, "update.xml");
		Files.write(updateXml.toPath(), ("<update><component name=\"client\" version=\"8.1.2\" size=\"120\" md5=\"ab\"/>"
				+ "<component name=\"doc\" version=\"8.1.0\" size=\"5\" md5=\"cd\"/></update>").getBytes());
		Map<String, ComponentVersion> inPackage = UpdateUtil.validateUpdateXml(updateXml);
		assertEquals(new HashSet<String>(Arrays.asList("CLIENT", "DOC")), inPackage.keySet());
		assertEquals("8.1.2", inPackage.get("CLIENT").getVersion());
		// Sizes come back as strings.
		assertEquals("120", inPackage.get("CLIENT").getCompSize());
	}

	@Test
	public void serverZipTakesThePackageVersionsOfTheChosenComponentsOnly() {
		// This is the shared static map that writeServerZip reads.
		Map<String, CompInfo> map = TaskMetaData.compInfoMap;
		map.put("SERVER", compInfo("SERVER", "8.1.1", "8.1.2"));
		map.put("CLIENT", compInfo("CLIENT", "8.1.1", "8.1.2"));
		// neither installed nor chosen: left out; not installed but chosen: written
		map.put("DRIVERS", compInfo("DRIVERS", "", "8.1.2"));
		map.put("DOC", compInfo("DOC", "", "8.1.0"));
		map.put("SAMPLES", compInfo("SAMPLES", "8.1.0", ""));
		// Only SERVER and DOC are chosen.
		TaskMetaData.compStrList = Arrays.asList("SERVER", "DOC");
		new File(TaskMetaData.dmHome, "uninstall/lib").mkdirs();
		UpdateUtil.writeServerZip();

		Map<String, ComponentVersion> written = UpdateUtil.validateDMHOME(TaskMetaData.dmHome);
		// DRIVERS is left out because it is neither installed nor chosen. CLIENT and SAMPLES keep
		// their installed versions.
		assertEquals(new HashSet<String>(Arrays.asList("SERVER", "CLIENT", "DOC", "SAMPLES")), written.keySet());
		assertEquals("8.1.2", written.get("SERVER").getVersion());
		assertEquals("8.1.1", written.get("CLIENT").getVersion());
		assertEquals("8.1.0", written.get("DOC").getVersion());
		assertEquals("8.1.0", written.get("SAMPLES").getVersion());
	}

	/**
	 * Sets the chosen components, then lets setUpdateFileStatus mark a file under the update
	 * folder as copyable or not.
	 */
	private static boolean canCopy(String path, String... chosen) {
		TaskMetaData.compStrList = Arrays.asList(chosen);
		UpdateFile file = new UpdateFile(new File(TaskMetaData.updateDirPath, path).getPath());
		file.setFileName(new File(path).getName());
		UpdateUtil.setUpdateFileStatus(file);
		return file.isCanCopy();
	}

	/**
	 * An empty string means the component may be chosen.
	 */
	private static String refusal(String name, String installed, String inPackage) {
		return UpdateUtil.showSelectUpdateCompErrorStr(compInfo(name, installed, inPackage));
	}

	private static CompInfo compInfo(String name, String installed, String inPackage) {
		CompInfo compInfo = new CompInfo(name);
		compInfo.setDmVersion(installed);
		compInfo.setUpdateVersion(inPackage);
		return compInfo;
	}
}
