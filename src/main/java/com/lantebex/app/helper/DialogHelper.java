/*
 * Builds a loading dialog from a style and a layout resource, puts the caller's message in its
 * text view and makes the dialog non-cancelable.
 */
package com.lantebex.app.helper;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;

public class DialogHelper {
	/**
	 * 加载等待框，返回键交给调用方处理
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.qr_dialog);
		// The content view has to be set before the findViewById call below, or the message view
		// would not be found.
		dialog.setContentView(R.layout.loading_dialog);
		((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
