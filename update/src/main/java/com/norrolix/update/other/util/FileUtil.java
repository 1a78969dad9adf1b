package com.norrolix.update.other.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * FileUtil
 * 
 */

public final class FileUtil {

	/**
	 * default buffer size.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * create a file if not exist.
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	public static void ensureFileExists(String fileName) throws IOException {
		// Parent directories are not created, so a missing parent makes createNewFile throw
		// IOException.
		File file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * 将file文件或目录copy至destDir目录下面 如果srcFile是目录,则拷贝该目录及其子目录下面的所有文件
	 * 
	 * @param srcFile
	 * @param destDir
	 * @throws IOException
	 */
	public static void copy(File srcFile, File destDir) throws IOException {
		// If destDir is an existing directory, srcFile is placed inside it under its own name, and
		// a directory is copied recursively as a new subdirectory. Otherwise destDir is taken as
		// the target file path, and a directory source is rejected.
		if (destDir.isDirectory()) {
			if (srcFile.isDirectory()) {
				File newDestDir = new File(destDir, srcFile.getName());
				// The mkdir result is not checked. If the subdirectory already exists, copied
				// files are written into it over any with the same name.
				newDestDir.mkdir();
				for (File file : srcFile.listFiles()) {
					copy(file, newDestDir);
				}
			} else {
				copyFile(srcFile, new File(destDir, srcFile.getName()));
			}
		} else {
			if (srcFile.isFile()) {
				copyFile(srcFile, destDir);
			} else {
				throw new IOException("can not copy a directory to a file");
			}
		}
	}

	/**
	 * 将file文件或目录copy至destDir目录下面,只拷贝文件后缀名为extension的文件 如果srcFile是目录,则拷贝该目录及其子目录下面的所有文件
	 * 
	 * @param srcFile
	 * @param destDir
	 * @param extension
	 * @throws IOException
	 */
	public static void copy(File srcFile, File destDir, String extension)
			throws IOException {
		// The extension is compared without regard to case, against the text after the last dot. A
		// file without a dot matches only an empty extension. Files found in subdirectories are
		// written straight into destDir, so the directory structure is not kept.
		if (destDir.isDirectory()) {
			if (srcFile.isDirectory()) {
				destDir.mkdir();
				for (File file : srcFile.listFiles()) {
					copy(file, destDir, extension);
				}
			} else {
				if (getFileExtension(srcFile.getName()).equalsIgnoreCase(
						extension)) {
					copyFile(srcFile, new File(destDir, srcFile.getName()));
				}
			}
		} else {
			if (srcFile.isFile()) {
				if (getFileExtension(srcFile.getName()).equalsIgnoreCase(
						extension)) {
					copyFile(srcFile, destDir);
				}
			} else {
				throw new IOException("can not copy a directory to a file");
			}
		}
	}

	/**
	 * 将file文件或目录移动到destDir目录下面 如果srcFile是目录,则移动该目录及其子目录下面的所有文件
	 * 
	 * @param srcFile
	 * @param destDir
	 * @throws IOException
	 */
	public static void move(File srcFile, File destDir) throws IOException {
		// Copy finishes before the delete starts, so if copy throws, the source is left in place.
		copy(srcFile, destDir);
		delete(srcFile);
	}

	/**
	 * 删除file文件或目录 如果srcFile是目录则递归删除该目录及其子目录下面的所有文件
	 * 
	 * @param srcFile
	 */
	public static void delete(File srcFile) {
		// Children are deleted first because File.delete fails on a non-empty directory. Delete
		// failures are ignored.
		if (srcFile.isDirectory()) {
			for (File file : srcFile.listFiles()) {
				delete(file);
			}
			srcFile.delete();
		} else {
			deleteFile(srcFile);
		}
	}

	/**
	 * Removes everything inside a directory but keeps the directory itself. Does nothing for a
	 * plain file or a missing path.
	 */
	public static void empty(File srcFile) {
		if (srcFile.isDirectory()) {
			for (File file : srcFile.listFiles()) {
				delete(file);
			}
		}
	}

	/**
	 * 源文件复制到目标文件
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	private static void copyFile(File srcFile, File destFile)
			throws IOException {
		// Opening the output would truncate the file before it is read, so copying a file onto
		// itself must stop here.
		if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
			return; // srcPtah and destPath point to the same file.
		}
		FileInputStream input = new FileInputStream(srcFile);
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(destFile);
			copy(input, output);
		} finally {
			// Close errors, and an output left null when the destination could not be opened, are
			// swallowed so both streams get closed and any copy or open exception still propagates.
			try {
				output.close();
			} catch (Exception e) {
			}
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	private static void deleteFile(File srcFile) {
		if (srcFile.exists()) {
			srcFile.delete();
		}
	}

	/**
	 * copy InputStream to OutputStream
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output)
			throws IOException {
		// Returns the number of bytes copied. Neither stream is closed here; the caller owns them.
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy InputStream to OutputStream
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static int copy(InputStream input, OutputStream output, int length)
			throws IOException {
		// Does a single read into a buffer of the given length. It may copy fewer than length
		// bytes even when more data remains, and returns 0 at end of stream.
		byte[] buffer = new byte[length];
		int count = 0;
		int n = 0;
		if (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy Reader to Writer
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output) throws IOException {
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * copy Reader to Writer
	 * 
	 * @param input
	 * @param output
	 * @throws IOException
	 */
	public static int copy(Reader input, Writer output, int length)
			throws IOException {
		// Same single-read rule as the byte version; length counts chars, not bytes.
		char[] buffer = new char[length];
		int count = 0;
		int n = 0;
		if (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * get binary data from file
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytes(File file) throws IOException {
		return readBytes(file, -1);
	}

	/**
	 * get binary data from file
	 * 
	 * @param file
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static byte[] readBytes(File file, int length) throws IOException {
		FileInputStream input = new FileInputStream(file);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			// A length of 0 or less means the whole file.
			if (length > 0) {
				copy(input, output, length);
			} else {
				copy(input, output);
			}
			return output.toByteArray();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * get text data from file whith default encoding
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file) throws IOException {
		// A null encoding means the platform default charset.
		return readText(file, null, -1);
	}

	/**
	 * get text data from file
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, String encoding) throws IOException {
		return readText(file, encoding, -1);
	}

	/**
	 * get text data from file
	 * 
	 * @param file
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, int length) throws IOException {
		return readText(file, null, length);
	}

	/**
	 * get text data from file
	 * 
	 * @param file
	 * @param encoding
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(File file, String encoding, int length)
			throws IOException {
		FileInputStream input = new FileInputStream(file);
		try {
			return readText(input, encoding, length);
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 得到文件行
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static List<String> readLines(File file) throws IOException {
		return readLines(file, null);
	}

	/**
	 * 得到文件行
	 * 
	 * @param file
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static List<String> readLines(File file, String encoding)
			throws IOException {
		FileInputStream input = new FileInputStream(file);
		try {
			Reader reader = null;
			if (encoding == null) {
				reader = new InputStreamReader(input);
			} else {
				reader = new InputStreamReader(input, encoding);
			}
			// Lines come back without line terminators. Closing input is enough, since the readers
			// only wrap it.
			BufferedReader br = new BufferedReader(reader);
			String line;
			List<String> list = new ArrayList<String>();
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			return list;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * get text data from stream
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input) throws IOException {
		return readText(input, null, -1);
	}

	/**
	 * get text data from stream
	 * 
	 * @param input
	 * @param encoding
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding)
			throws IOException {
		return readText(input, encoding, -1);
	}

	/**
	 * get text data from stream
	 * 
	 * @param input
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, int length)
			throws IOException {
		return readText(input, null, length);
	}

	/**
	 * get text data from stream
	 * 
	 * @param input
	 * @param encoding
	 * @param length
	 * @return
	 * @throws IOException
	 */
	public static String readText(InputStream input, String encoding,
			int length) throws IOException {
		// The stream is not closed here, so the caller must close it. A positive length limits
		// chars, not bytes, to one read.
		StringWriter output = new StringWriter();
		Reader in = null;
		if (encoding == null) {
			in = new InputStreamReader(input);
		} else {
			in = new InputStreamReader(input, encoding);
		}
		if (length > 0) {
			copy(in, output, length);
		} else {
			copy(in, output);
		}
		return output.toString();
	}

	/**
	 * override original file with binary data
	 * 
	 * @param file
	 * @param bytes
	 * @throws IOException
	 */
	public static void writeBytes(File file, byte[] bytes) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		try {
			output.write(bytes);
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * override original file with text data using default encoding
	 * 
	 * @param file
	 * @param text
	 * @throws IOException
	 */
	public static void writeText(File file, String text) throws IOException {
		writeText(file, text, null, false);
	}

	/**
	 * override original file with text data using default encoding
	 * 
	 * @param file
	 * @param text
	 * @param appand
	 *            true to append, false to override.
	 * @throws IOException
	 */
	public static void writeText(File file, String text, boolean appand)
			throws IOException {
		writeText(file, text, null, appand);
	}

	/**
	 * override original file with text data
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @throws IOException
	 */
	public static void writeText(File file, String text, String encoding)
			throws IOException {
		writeText(file, text, encoding, false);
	}

	/**
	 * override original file with text data
	 * 
	 * @param file
	 * @param text
	 * @param encoding
	 * @param appand
	 * @throws IOException
	 */
	public static void writeText(File file, String text, String encoding,
			boolean appand) throws IOException {
		// With appand false any existing content is replaced. A null encoding writes bytes in the
		// platform default charset.
		FileOutputStream output = new FileOutputStream(file, appand);
		try {
			if (encoding == null) {
				output.write(text.getBytes());
			} else {
				output.write(text.getBytes(encoding));
			}
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * read properties from file
	 * 
	 * @param filePath
	 * @return
	 */
	public static Properties readProperties(String filePath) {
		return readProperties(new File(filePath));
	}

	/**
	 * read properties from file
	 * 
	 * @param file
	 * @return
	 */
	public static Properties readProperties(File file) {
		// Any failure, including a missing file, yields an empty Properties instead of an
		// exception.
		Properties p = new Properties();
		try (FileInputStream input = new FileInputStream(file)) {
			p.load(input);
		} catch (Exception e) {
		}
		return p;
	}

	/**
	 * get xx from xx.zzz
	 * 
	 * @param fPath
	 * @return
	 */
	public static String getFileNameWithoutExtension(String fPath) {
		// Only the last path component is used, so a dot in a directory name is ignored. "a.b/c"
		// gives "c" and "x.tar.gz" gives "x.tar".
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1) {
			return fileName;
		} else {
			return fileName.substring(0, dot);
		}
	}

	/**
	 * get zzz from xx.zzz
	 * 
	 * @param fPath
	 * @return
	 */
	public static String getFileExtension(String fPath) {
		// Takes the text after the last dot: "x.tar.gz" gives "gz", ".cfg" gives "cfg", and
		// "readme" gives "".
		String filePath = fPath.trim();
		String fileName = new File(filePath).getName();
		int dot = fileName.lastIndexOf(".");
		if (dot == -1) {
			return "";
		} else {
			return fileName.substring(dot + 1);
		}
	}

	/**
	 * get file character count
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	public static int getCharacterCount(File file) throws IOException {
		// Counts chars decoded with the default charset, which can differ from the byte length.
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int n = 0;
		FileReader input = null;
		try {
			input = new FileReader(file);
			while (-1 != (n = input.read(buffer))) {
				count += n;
			}
			return count;
		} finally {
			if (input != null) {
				input.close();
			}
		}
	}

	/*
	 * create an empty xml file with root be inited. if file has existed then do
	 * nothing. if exception occur, do nothing.
	 * 
	 * @param filePath
	 * 
	 * @param root
	 */
	public static void createXmlFile(String filePath, String root) {
		try {
			File file = new File(filePath);
			// An existing file or directory is never overwritten. All IOExceptions are swallowed,
			// so the caller cannot tell whether the file was written.
			if (file.exists() || file.isDirectory()) {
				return;
			}
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			StringBuilder text = new StringBuilder();
			text
					.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>");
			text.append(StringUtil.LINE_SEPARATOR);
			text
					.append("<!-- This file is generate by program, please do not change it!-->");
			text.append(StringUtil.LINE_SEPARATOR);
			// A root element is written only when root passes this check. Otherwise the file holds
			// just the declaration and the comment.
			if (StringUtil.isNotEmpty(StringUtil.trimToEmpty(root))) {
				text.append("<" + root + ">");
				text.append(StringUtil.LINE_SEPARATOR);
				text.append("</" + root + ">");
			}
			FileUtil.writeText(file, text.toString());
		} catch (IOException e) {
		}
	}
}
