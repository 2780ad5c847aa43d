/*
 * Accepts exactly eleven digits that begin with 1; null, spaces or a twelfth digit all fail.
 */
package com.lantebex.app.helper;

public class Formats {
	public static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}
}
