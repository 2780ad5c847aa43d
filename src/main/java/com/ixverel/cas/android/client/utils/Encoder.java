/*
 * Static helpers that turn a string into its MD5 hex digest or its URL form encoding, both working
 * from the string's UTF-8 bytes.
 */
package com.ixverel.cas.android.client.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encoder {
	/**
	 * 32位小写十六进制MD5
	 */
	public static String md5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff reads the byte as unsigned and %02x pads it, so -1 gives "ff" and
			// 10 gives "0a", for 32 characters in all.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static String urlEncode(String str) throws UnsupportedEncodingException {
		return URLEncoder.encode(str, "UTF-8");
	}
}
