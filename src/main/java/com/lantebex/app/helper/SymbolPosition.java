/*
 * Encodes where a symbol is placed as the int codes 0, 1 and 2, maps codes back to constants and
 * looks up a localized label through I18N.
 */
package com.lantebex.app.helper;

import com.melrivex.colourlifepmnew.activity.R;

public enum SymbolPosition {
	NONE(0), FRONT(1), AFTER(2);

	int type;
	private SymbolPosition(int aType) {
		this.type = aType;
	}

	public int getType() {
		return this.type;
	}
	public String getDisplay(I18N i18n) {
		return getDisplay(i18n, type);
	}

	/**
	 * Any code other than 1 or 2, including negatives, falls back to NONE, so getDisplay shows the
	 * none label.
	 */
	public static SymbolPosition find(int aType) {
		switch (aType) {
		case 1:
			return FRONT;
		case 2:
			return AFTER;
		default:
			return NONE;
		}
	}

	public static String getDisplay(I18N i18n, int aType) {
		SymbolPosition pos = find(aType);
		switch (pos) {
		case FRONT:
			return i18n.string(R.string.label_position_front);
		case AFTER:
			return i18n.string(R.string.label_position_after);
		default:
			return i18n.string(R.string.label_position_none);
		}
	}

	private static final SymbolPosition[] available = { NONE, FRONT, AFTER };

	public static SymbolPosition[] getAvailable() {
		return available;
	}
}
