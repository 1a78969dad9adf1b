package com.norrolix.update.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.self.util.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The launcher's console in its own JVM, answered one line after each prompt as a person types,
 * handing over to the update module built earlier in the same reactor run
 */
public class MainApplicationConsoleTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void refusesBadAnswersThenHandsOver() throws Exception {
		Messages.registerResource("/com/norrolix/update/self/resource/i18n/messages");
		File updateJar = new File("../update/target/update.jar");
		assertTrue("build update first", updateJar.isFile());
		File good = Packages.zip(tmp.newFile("update.zip"), "update.jar", Files.readAllBytes(updateJar.toPath()));
		File noJar = Packages.zip(tmp.newFile("nojar.zip"), "readme.txt", new byte[0]);
		// no uninstall/lib/server.zip: the update module finds no installed components and stops
		File home = tmp.newFolder("home");
		// the launcher ends with System.exit, so it runs in a JVM of its own on the test's classpath
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-DDM_HOME=" + home, MainApplication.class.getName(), "console");
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = builder.start();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
				PrintStream in = new PrintStream(process.getOutputStream(), true)) {
			String prompt = Messages.getMessage("update.self.console.path");
			assertEquals(prompt, out.readLine());
			in.println("");
			assertEquals(Messages.getMessage("update.self.console.path.empty.errorinfo"), out.readLine());
			assertEquals(prompt, out.readLine());
			in.println(new File(tmp.getRoot(), "missing.zip"));
			assertEquals(Messages.getMessage("update.self.console.path.filenofound.errorinfo"), out.readLine());
			assertEquals(prompt, out.readLine());
			in.println(tmp.newFile("notes.txt"));
			assertEquals(Messages.getMessage("update.self.console.path.filetypeerror.errorinfo"), out.readLine());
			assertEquals(prompt, out.readLine());
			in.println(noJar);
			assertEquals(Messages.getMessage("update.self.console.path.readfail.errorinfo"), out.readLine());
			in.println("y");
			assertEquals(prompt, out.readLine());
			in.println(good);
			assertTrue(out.readLine().startsWith("No installed components were found"));
			assertEquals(0, process.waitFor());
			assertTrue(new File(home, "uninstall/update.jar").isFile());
		} finally {
			process.destroy();
		}
	}
}
