/*
 * Shows the custom_dialog layout in a Dialog styled by the caller's theme; its views can only be
 * looked up after onCreate has run on first show.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melrivex.colourlifepmnew.activity.R;

/**
 * 标题、内容、关闭图标和确定/取消按钮的对话框，控件在show()之后由调用方设置
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
	}
}
