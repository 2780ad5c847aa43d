/*
 * String checks that accept null: blank means null or whitespace only, and an image URL is
 * recognised by its extension at the end, ignoring case.
 */
package com.lantebex.app.helper;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否以图片扩展名结尾（网址或文件路径）
	 */
	public static boolean isImageUrl(String url) {
		// The whole string must match, so "a.PNG" passes, while "a.png?x=1" and ".png" on its own
		// fail.
		return url != null && url.toLowerCase().matches(".+\\.(jpg|jpeg|png|gif|bmp)");
	}

	/**
	 * 头像地址是否可显示
	 */
	public static boolean isImageLayout(String url) {
		return isImageUrl(url);
	}
}
