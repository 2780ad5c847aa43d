/*
 * UI helper bound to one context: it lazily creates one reusable progress dialog, shows toasts and
 * checks whether a string contains only digits.
 */
package com.lantebex.app.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.melrivex.colourlifepmnew.activity.R;

public class Tool {
	private Context context;
	private ProgressDialog dialog;

	public Tool(Context context) {
		this.context = context;
	}

	/**
	 * The dialog is created once and then reused, so repeated true calls never stack dialogs, and
	 * false does nothing when the dialog is not showing.
	 */
	public void showProgressDialog(boolean show) {
		if (show) {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setMessage(context.getString(R.string.loading_data));
			}
			if (!dialog.isShowing())
				dialog.show();
		} else if (isProgressing()) {
			dialog.dismiss();
		}
	}

	public boolean isProgressing() {
		return dialog != null && dialog.isShowing();
	}

	public void showMsgCenter(String msg) {
		ToastHelper.showMsg(context, msg, false);
	}

	public void showMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNumeric(String s) {
		// At least one digit is required, so "" is false; signs and decimals fail, and a null
		// string throws NullPointerException.
		return s.matches("\\d+");
	}
}
