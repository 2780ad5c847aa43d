/*
 * Shows the custom_alert_dialog layout in a Dialog styled by the caller's theme; the layout is
 * only set in onCreate, so its views exist once the dialog is shown or created.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melrivex.colourlifepmnew.activity.R;

/**
 * 标题、内容和一个确定按钮的提示框，控件在show()之后由调用方设置
 */
public class CustomAlertDialog extends Dialog {
	public CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_alert_dialog);
	}
}
