/*
 * Computes the hex MD5 of either a file's contents or a string, choosing between them by whether
 * the string names an existing file.
 */
package cn.com.midelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（32位小写十六进制）
 */
public class Md5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	/**
	 * 文件或字符串的 MD5。str 是已存在的文件路径时计算文件内容（发送图片、文件时用），
	 * 否则计算字符串 UTF-8 编码的摘要（例如网页参数中的密码）。str 为null或读文件出错时返回null。
	 */
	public static String md5sum(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			File file = new File(str);
			// Any string that is the path of an existing file is hashed as that file's contents;
			// an empty string hashes zero bytes.
			if (str.length() > 0 && file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8 * 1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						digest.update(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			} else {
				digest.update(str.getBytes("UTF-8"));
			}
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String toHex(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift drops the sign-extended bits; for example, byte 0xAB (-85)
			// gives 'a' then 'b'. The 16 digest bytes yield 32 characters.
			chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(chars);
	}
}
