/*
 * Extracts files from a zip or jar into a folder and finds the jar or classpath root that a class
 * was loaded from. extractFiles walks the entries and skips directories, entries that resolve
 * outside the destination, entries the filter rejects and files that already exist, then copies
 * the bytes. The location methods read the URL of the class's own .class resource and cut prefixes
 * and suffixes off it.
 */
package com.norrolix.update.other.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * JarUtil
 * 
 */

public final class JarUtil {

	public static void extractFiles(File jarFile, File destDir,
			FileFilter fileFilter) throws IOException {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(jarFile);
			String destPath = destDir.getCanonicalPath();
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				if (zipEntry.isDirectory()) {
					continue;
				}
				File file = new File(destDir, zipEntry.getName());
				// Example: with destDir /opt/app, the entry ../x resolves to /opt/x, which lacks
				// the prefix /opt/app/, so it is skipped rather than written outside.
				if (!isInsideDir(destPath, file)) {
					continue;
				}
				// Existing files are never overwritten; the filter sees the target path, not the
				// entry name.
				if (!fileFilter.accept(file) || file.exists()) {
					continue;
				}
				InputStream inputStream = null;
				OutputStream outputStream = null;
				try {
					inputStream = zipFile.getInputStream(zipEntry);
					if (inputStream != null) {
						// Directory entries are skipped, so the file's folders are made here.
						file.getParentFile().mkdirs();
						outputStream = new FileOutputStream(file);
						FileUtil.copy(inputStream, outputStream);
						// When SystemUtil.getOS() returns anything but 1, the copied file gets
						// mode 755 through chmod; errors are printed and extraction continues.
						if (SystemUtil.getOS() != 1) {
							try {
								Process ps = Runtime.getRuntime().exec(
										new String[] { "chmod", "755",
												file.getAbsolutePath() });
								ps.waitFor();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e) {
					}
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (Exception e) {
					}
				}
			}
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static boolean isInsideDir(String dirPath, File file)
			throws IOException {
		// Appending the separator keeps a sibling such as /opt/app2 from passing as inside
		// /opt/app.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath
				+ File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

	public static String getPackagePath(Class<?> aClass) {
		try {
			// Any failure, including a null file from getPackageFile, yields null.
			File f = getPackageFile(aClass);
			String path = f.getCanonicalPath();
			return StringUtil.toChineseString(path);
		} catch (Exception e) {
			return null;
		}
	}

	public static File getPackageFile(Class<?> aClass) {
		String fullName = aClass.getName();

		int idx = fullName.lastIndexOf(".");
		// cls 所在包没有创建
		if (idx < 0) {
			return null;
		}
		String className = fullName.substring(idx + 1);
		URL url = aClass.getResource(className + ".class");
		if (url == null) {
			return null;
		}
		String pkg = null;
		try {
			pkg = url.toString();
			// A class loaded from a directory has no jar, so null.
			if (pkg.startsWith("file:")) {
				return null;
			}
			// Example: jar:file:/a/b.jar!/com/x/Foo.class loses its first nine characters,
			// jar:file:, and is cut at the last !, giving /a/b.jar.
			pkg = pkg.substring(9);
			idx = pkg.lastIndexOf("!");
			if (idx < 0) {
				return null;
			}
			pkg = pkg.substring(0, idx);
			pkg = StringUtil.toChineseString(pkg);
			return new File(pkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getClasspath(Class<?> clazz) {
		String fullName = clazz.getName();
		int index = fullName.lastIndexOf('.');
		if (index == -1) {
			return null;
		}
		String className = fullName.substring(index + 1);
		URL url = clazz.getResource(className + ".class");
		if (url == null) {
			return null;
		}

		fullName = fullName.replace('.', '/') + ".class";
		String path = url.toString();
		// Removing the class's own path leaves the root. For example,
		// jar:file:/a/b.jar!/com/x/Foo.class becomes a/b.jar, and file:/c/com/x/Foo.class becomes
		// c/.
		path = path.substring(0, path.length() - fullName.length());
		if (path.startsWith("file:/")) {
			path = path.substring("file:/".length());
		} else if (path.startsWith("jar:file:/")) {
			path = path.substring("jar:file:/".length());
			index = path.lastIndexOf('!');
			if (index == -1) {
				return null;
			}
			path = path.substring(0, index);
		}
		return StringUtil.toChineseString(path);
	}
}
