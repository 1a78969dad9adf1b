/*
 * Computes a file's MD5 digest by streaming it through MessageDigest in 8192-byte blocks, then
 * renders the 16-byte result as hex.
 */
package com.norrolix.update.other.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验
 */
public class MD5Util {

	/**
	 * 计算文件的MD5
	 * 
	 * @return 32 lower-case hex digits
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		}
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest.digest()) {
			// Each byte becomes two digits, so %02x keeps a leading zero (0x0a gives 0a), and a
			// negative byte such as -1 prints as ff.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
