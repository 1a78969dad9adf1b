package com.norrolix.update.self;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Update packages for the tests: a zip holding one entry
 */
public class Packages {

	public static File zip(File file, String entry, byte[] data) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(data);
		}
		return file;
	}
}
