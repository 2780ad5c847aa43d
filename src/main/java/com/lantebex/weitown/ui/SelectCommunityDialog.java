/*
 * Dialog built from select_community_dialog that sits at the bottom of the screen, with full width
 * and a height that wraps its content; window gravity and size are applied after the content view
 * is set.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melrivex.colourlifepmnew.activity.R;

/**
 * 底部小区选择框：标题tv_title和列表listview由调用方设置
 */
public class SelectCommunityDialog extends Dialog {
	public SelectCommunityDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_community_dialog);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
