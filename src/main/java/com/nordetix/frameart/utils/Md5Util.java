/*
 * Computes MD5 digests of a file's contents or of a string. The digest is returned as lowercase
 * hexadecimal through bytesToString, 32 characters for MD5's 16 bytes.
 */
package com.nordetix.frameart.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util{
	
	/**
	 * 计算文件的MD5
	 */
	public static String getFileMD5(File file) {
		// For a missing path or a directory, a status text is returned in place of a hash. A read
		// failure returns null, so callers must tell all three apart from a real digest.
		if (!file.exists())
			return "no exists";
		if (file.isDirectory())
			return "is directory";
		MessageDigest digestInstance;
		FileInputStream fis = null;
		String fileMD5 = null;
		try {
			digestInstance = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB chunks, so a large file never has to fit in memory.
			while ((len = fis.read(buffer)) != -1) {
				digestInstance.update(buffer, 0, len);
			}
			byte bytes[] = digestInstance.digest();

			fileMD5 = bytesToString(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return fileMD5;
	}
	
	/**
	 * 计算文件的MD5
	 */
	public static String getFileMD5(String path){
		File file = new File(path);
		return getFileMD5(file);
	}
	
	/**
	 * 字节数组转字符
	 */
	public static String bytesToString(byte[] byteData) {
		char[] output = new char[byteData.length * 2];
		final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		for (int i = 0; i < byteData.length; i++) {
			byte b = byteData[i];
			// A byte promotes to a sign-extended int, so the mask is what isolates the high
			// nibble. Byte 0xA5 becomes 0xFFFFFFA5, shifts to 0x0FFFFFFA and masks to 0xA, giving
			// 'a'; the low nibble gives '5', so the output is "a5".
			output[2 * i] = HEX_DIGITS[b >>> 4 & 0x0f];
			output[2 * i + 1] = HEX_DIGITS[b & 0x0f];
		}
		return new String(output);
	}
	
	
	/**
	 * 获取字符串的md5
	 */
	public static String getStringMD5(String originString) {
		String resultString = null;
		try {
			resultString = new String(originString);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. Any exception, including a null input
			// failing in the copy above, leaves the result null.
			resultString = bytesToString(md.digest(resultString.getBytes()));
		} catch (Exception ex) {

		}
		return resultString;
	}
}
