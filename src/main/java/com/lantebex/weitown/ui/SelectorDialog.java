/*
 * Dialog built from selector_dialog that sits at the bottom of the screen, with full width and a
 * height that wraps its content; window settings follow setContentView in onCreate.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melrivex.colourlifepmnew.activity.R;

/**
 * 底部选择列表，列表listview由调用方填充
 */
public class SelectorDialog extends Dialog {
	public SelectorDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selector_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
