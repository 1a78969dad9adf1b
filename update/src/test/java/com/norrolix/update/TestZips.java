package com.norrolix.update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip files made by the tests: entries given as name, content pairs, the content a String or the
 * bytes of a nested zip
 */
public class TestZips {

	public static byte[] zip(Object... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			for (int i = 0; i < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry((String) entries[i]));
				Object data = entries[i + 1];
				zos.write(data instanceof byte[] ? (byte[]) data : ((String) data).getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	public static File write(File file, Object... entries) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), zip(entries));
		return file;
	}
}
