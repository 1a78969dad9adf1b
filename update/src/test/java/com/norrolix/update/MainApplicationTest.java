/*
 * Runs the console update end to end from scripted answers on System.in and checks the copied
 * files, the two logs and the versions written back to server.zip. It also calls the private
 * parser of typed component numbers through reflection. setUp fixes DM_HOME and the installed
 * server.zip once for the class, so both tests share one home folder.
 */
package com.norrolix.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.ComponentVersion;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.util.UpdateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console update, run(1), from the answers on System.in to the files, logs and server.zip; and
 * the parsing of the component numbers typed at its prompt
 */
public class MainApplicationTest {

	/**
	 * One temporary folder for the whole class, because DM_HOME is set once in setUp and has to
	 * stay valid for every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The DM_HOME folder that the console update copies into and whose server.zip it rewrites.
	 */
	private static File home;

	@BeforeClass
	public static void setUp() throws IOException {
		// DM_HOME before anything loads TaskMetaData (given with a trailing separator, as a shell
		// completes it), the messages before Constant reads them
		home = tmp.newFolder("home");
		// The run writes its update_ and update_error_ logs into this folder.
		new File(home, "log").mkdir();
		System.setProperty("DM_HOME", home.getPath() + File.separator);
		Messages.registerResource("/com/norrolix/update/resource/i18n/messages");
		// Records five installed components: server, client, drivers and doc at 8.1.1, and samples
		// at 8.1.0.
		TestZips.write(new File(home, "uninstall/lib/server.zip"), "server.xml", "<components>"
				+ "<component name=\"server\" version=\"8.1.1\"/><component name=\"client\" version=\"8.1.1\"/>"
				+ "<component name=\"drivers\" version=\"8.1.1\"/><component name=\"doc\" version=\"8.1.1\"/>"
				+ "<component name=\"samples\" version=\"8.1.0\"/></components>");
	}

	@Test
	public void consoleUpdateCopiesTheChosenComponentsAndRecordsTheirVersions() throws Exception {
		// The package offers only server, client and drivers at 8.1.2. drivers.zip is a zip nested
		// inside it, and its jdbc/driver.jar must come out under home/jdbc.
		File pkg = TestZips.write(tmp.newFile("update.zip"), "update.xml", "<update>"
				+ "<component name=\"server\" version=\"8.1.2\" size=\"1\" md5=\"\"/>"
				+ "<component name=\"client\" version=\"8.1.2\" size=\"1\" md5=\"\"/>"
				+ "<component name=\"drivers\" version=\"8.1.2\" size=\"1\" md5=\"\"/></update>",
				"update.jar", "jar", "bin/dmserver", "server 8.1.2", "bin/dodbc.so", "odbc 8.1.2",
				"tool/manager.sh", "manager 8.1.2", "script/start.sh", "start",
				"drivers.zip", TestZips.zip("jdbc/driver.jar", "jdbc 8.1.2"));
		// The run reads the package path from this property.
		System.setProperty("UPDATE_FILE", pkg.getPath());
		// server and client chosen first, then R goes back to the table: server and drivers
		System.setIn(new ByteArrayInputStream("1 2\nR\n1 3\nY\n".getBytes()));
		// With the input above, the final choice "1 3" picks rows 1 and 3, which are server and
		// drivers.
		new MainApplication().run(1);

		assertEquals("server 8.1.2", read(new File(home, "bin/dmserver")));
		assertEquals("odbc 8.1.2", read(new File(home, "bin/dodbc.so")));
		// The drivers' jar comes out of the nested drivers.zip.
		assertEquals("jdbc 8.1.2", read(new File(home, "jdbc/driver.jar")));
		// Files under script/ are copied whatever is chosen.
		assertEquals("start", read(new File(home, "script/start.sh")));
		// Client was not in the final choice, so its tool folder stays out.
		assertFalse(new File(home, "tool/manager.sh").exists());
		// The package's own update.jar is never copied into the home folder.
		assertFalse(new File(home, "update.jar").exists());

		File log = new File(TaskMetaData.updateLogPath);
		File errorLog = new File(TaskMetaData.updateErrorLogPath);
		// Both log names carry the name of the run's update folder as a stamp.
		String stamp = new File(TaskMetaData.updateDirPath).getName();
		assertEquals(new File(home, "log/update_" + stamp + ".log"), log);
		assertEquals(new File(home, "log/update_error_" + stamp + ".log"), errorLog);
		List<String> lines = Files.readAllLines(log.toPath());
		// Five log lines, four of them starting with "Succeeded". The error log holds exactly the
		// first log line.
		assertEquals(5, lines.size());
		assertEquals(4, lines.stream().filter(line -> line.startsWith("Succeeded")).count());
		assertEquals(lines.subList(0, 1), Files.readAllLines(errorLog.toPath()));

		Map<String, ComponentVersion> versions = UpdateUtil.validateDMHOME(home.getPath());
		assertEquals("8.1.2", versions.get("SERVER").getVersion());
		// Client was not chosen, so it keeps its installed 8.1.1. Samples is missing from the
		// package, so it keeps 8.1.0.
		assertEquals("8.1.1", versions.get("CLIENT").getVersion());
		assertEquals("8.1.2", versions.get("DRIVERS").getVersion());
		assertEquals("8.1.0", versions.get("SAMPLES").getVersion());
		// After the run, uninstall/update holds no folders or files.
		assertEquals(0, new File(home, "uninstall/update").list().length);
	}

	@Test
	public void componentNumbersAreRefusedUnlessAllStandInTheTable() throws Exception {
		// The parser is private, so reflection opens it. An empty array means the input was
		// refused.
		Method check = MainApplication.class.getDeclaredMethod("checkSelectIndexs", String.class);
		check.setAccessible(true);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The refusal messages go to System.out, so they are captured here and checked once the
		// loop ends.
		System.setOut(new PrintStream(printed, true));
		try {
			// Refused inputs: empty, not a number, 0 and 6 (both outside the five rows), a number
			// that overflows int, and a doubled space.
			for (String refused : new String[] { "", "one", "0", "6", "99999999999", "1  3" }) {
				assertEquals(refused, 0, ((int[]) check.invoke(new MainApplication(), refused)).length);
			}
			// Accepted numbers come back sorted and without duplicates, so "3 1 3" gives {1, 3}.
			assertArrayEquals(new int[] { 1, 3 }, (int[]) check.invoke(new MainApplication(), "3 1 3"));
		} finally {
			System.setOut(out);
		}
		String index = Messages.getMessage("update.console.selectcomp.check.indexerror.errorinfo") + "\n";
		// The empty input prints the empty-input message once. Each of the five other refusals
		// prints the index error once.
		assertEquals(Messages.getMessage("update.console.selectcomp.check.empty.errorinfo") + "\n" + index.repeat(5),
				printed.toString());
	}

	/**
	 * Reads the file with the platform charset.
	 */
	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
