/*
 * Chooses the first screen at launch: a stored INTRO value of 0 opens the intro screen and any
 * other value opens the main screen. It finishes itself in both cases, so back never returns to
 * it.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lantebex.app.helper.SharePreferenceHelper;

/**
 * 启动页：未看过引导页时进入引导页，否则进入主页
 */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharePreferenceHelper.getIntValue(getApplicationContext(), SharePreferenceHelper.INTRO) == 0) {
			startActivity(new Intent(this, IntroActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
