package com.melrivex.colourlifepmnew.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** Shared steps of the tests: the in-process stand-in server, waiting for answers, logging in as a user does. */
public class AppTestSupport {
	public static void server() throws Exception {
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds (server answers arrive on it), for at most thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Starts MainActivity, fills the login screen it opens with the account, and hands the result back. */
	public static MainActivity loggedIn(String account, String password) throws Exception {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		final AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, login.intent).setup().get();
		type(screen, R.id.edit_mobile, account);
		type(screen, R.id.edit_pwd, password);
		screen.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		shadowOf(main).receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Fails where a log line holds the login cookie that the requests carry. */
	public static void assertNoTokenLogged() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("cookie="));
	}

	public static boolean shown(View v) {
		return v != null && v.isShown();
	}
}
