/*
 * Wraps a Context so callers can look up string resources by id; the wrapper holds that context
 * for its whole lifetime.
 */
package com.lantebex.app.helper;

import android.content.Context;

public class I18N {
	private Context context;

	public I18N(Context context) {
		this.context = context;
	}

	public String string(int resId) {
		return context.getString(resId);
	}
}
