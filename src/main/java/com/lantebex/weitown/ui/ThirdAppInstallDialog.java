/*
 * Reuses the custom_dialog layout to ask whether to download an app that is not installed, filling
 * the title and text and relabelling the OK button in onCreate. A click on OK goes to the
 * listener's positive(); the cancel button and the close icon both go to negative(). Nothing here
 * dismisses the dialog.
 */
package com.lantebex.weitown.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;

/**
 * 提示第三方应用未安装，询问是否下载
 */
public class ThirdAppInstallDialog extends Dialog implements View.OnClickListener {
	/**
	 * Must be set before any click, because onClick calls it without a null check.
	 */
	private ThirdAppInstallListener listener;

	public ThirdAppInstallDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText("提示");
		((TextView) findViewById(R.id.dialog_content)).setText("您还没有安装该应用，是否下载安装？");
		Button btn_ok = (Button) findViewById(R.id.dialog_button_ok);
		btn_ok.setText("下载");
		btn_ok.setOnClickListener(this);
		findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_img_cancel).setOnClickListener(this);
	}

	public void setThirdAppInstallListener(ThirdAppInstallListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any id other than dialog_button_ok counts as a refusal.
		if (v.getId() == R.id.dialog_button_ok) {
			listener.positive();
		} else {
			listener.negative();
		}
	}

	public interface ThirdAppInstallListener {
		void positive();

		void negative();
	}
}
