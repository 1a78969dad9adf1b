/*
 * Checks the JSON round trip with escaped characters and indented input, jar extraction into
 * nested folders, and process calls whose output fills both pipes. The timeouts turn a hang into a
 * test failure.
 */
package com.norrolix.update.other.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrolix.update.TestZips;
import com.norrolix.update.other.util.ProcessCallable.ProcessProcessor;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The toolkit's JSON, jar and process utilities on the input that used to hang or fail them
 */
public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A parser that stops advancing would hang here, so the test has a time limit.
	 */
	@Test(timeout = 10000)
	public void jsonReadsBackEscapedStringsAndIndentedMembers() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("say", "a\"b\\");
		map.put("n", 1);
		// Quotes and backslashes must survive toJson then fromJson unchanged, in both a map and a
		// list.
		assertEquals(map.toString(), JsonUtil.fromJson(JsonUtil.toJson(map), LinkedHashMap.class).toString());
		assertEquals(Arrays.asList("q\"", "s\\"), JsonUtil.fromJson(JsonUtil.toJson(Arrays.asList("q\"", "s\\")), ArrayList.class));
		Map<?, ?> indented = JsonUtil.fromJson("{\n\t\"a\": \"x\",\n\t\"b\": 2\n}", LinkedHashMap.class);
		assertEquals("x", indented.get("a"));
		// In the indented input, the number 2 is read back as the string "2".
		assertEquals("2", indented.get("b"));
	}

	@Test
	public void extractFilesMakesTheFoldersOfNestedEntries() throws Exception {
		File jar = TestZips.write(new File(tmp.getRoot(), "a.jar"), "lib/sub/a.txt", "a");
		File dest = tmp.newFolder("dest");
		// The filter accepts every entry, so lib/sub/a.txt has to be extracted together with its
		// folders.
		JarUtil.extractFiles(jar, dest, file -> true);
		assertEquals("a", new String(Files.readAllBytes(new File(dest, "lib/sub/a.txt").toPath())));
	}

	@Test(timeout = 30000)
	public void aCommandFillingBothPipesEnds() throws Exception {
		// more than a pipe holds, the error stream first
		String[] command = { "sh", "-c", "head -c 200000 /dev/zero >&2; head -c 200000 /dev/zero; echo failed >&2; exit 3" };
		ProcessProcessor processor = new ProcessProcessor();
		// Both constructors must finish and report exit code 3. The form with the extra true also
		// keeps the error text.
		new ProcessCallable(command, null, processor).call();
		assertEquals(3, processor.exitValue);
		processor = new ProcessProcessor();
		new ProcessCallable(command, null, processor, true).call();
		assertEquals(3, processor.exitValue);
		assertTrue(processor.getErrorInfo().contains("failed"));
	}
}
