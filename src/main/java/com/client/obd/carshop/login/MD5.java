/*
 * One static helper hashes a string's UTF-8 bytes with MessageDigest and renders the 16-byte
 * digest as hex.
 */
package com.client.obd.carshop.login;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * 功能: MD5摘要, 密码提交前使用 .
 * 
 */
public class MD5 {

	/**
	 * 功能: 返回字符串UTF-8编码的MD5摘要, 32位小写十六进制 .
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Two digits per byte, high nibble first, so leading zeros are kept and the result
				// is always 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become unchecked, since every Java platform must provide MD5
			// and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
