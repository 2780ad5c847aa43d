/*
 * Application that keeps itself in a static field for getInstance(), then initialises the image
 * loader with its default configuration, push messaging and a CrashHandler, once per process.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import im.fir.sdk.crash.CrashHandler;

public class ColorHolderApplication extends Application {
	private static ColorHolderApplication instance;
	public MainActivity mainActivity;

	public static ColorHolderApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so the initialisers below can already reach getInstance().
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		new CrashHandler(this);
	}
}
