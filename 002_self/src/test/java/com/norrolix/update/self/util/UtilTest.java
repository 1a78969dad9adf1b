package com.norrolix.update.self.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.self.Packages;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the launcher's checks of a chosen package rest on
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
		assertFalse(SelfUpdateUtil.getUpdateJarFromZip(notZip.getPath(), dir.getPath()));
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
}
