/*
 * Takes the upper-case first letter of a trimmed sort key: " li" gives "L"; null, blank or "3a"
 * give "#".
 */
package com.melrivex.colourlifepm.ui.contacts;

public class Alpha {
	public static String getAlpha(String sortKey) {
		if (sortKey == null || sortKey.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(sortKey.trim().charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
