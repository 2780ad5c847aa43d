/*
 * Checks app-wide behaviour around MainActivity under Robolectric. It covers reuse or renewal of
 * the stored login ticket on restart, refresh after the app returns from the background, the
 * update and upgrade dialogs, and the no-network notice. It also covers push registration, opening
 * a notification, crash-log upload and SMS code checks. Tests change rows in StandInServer's data
 * through reflection, holding the lock on its class, and restore them in finally blocks so later
 * tests see the original data. Started intents come from the application shadow's queue, which
 * restart empties first.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.SmsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.weitown.ui.CustomAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainBehaviourTest {
	/** Runs a stand-in server helper (find / arr) on its data. */
	private static Object call(String name, Object... args) throws Exception {
		// Picks the first declared method with that name and argument count, so two overloads of
		// equal arity are not told apart. setAccessible allows private helpers, and invoking on
		// null works only for static methods.
		for (Method m : StandInServer.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		throw new NoSuchMethodException(name);
	}

	private static JsonObject row(String table, String key, String value) throws Exception {
		// Tests change the returned row through set and expect the server to answer from the
		// changed values.
		return (JsonObject) call("find", table, key, value);
	}

	private static void set(JsonObject o, String key, String value) {
		// Each write holds the StandInServer class lock, the same lock the tests take when they
		// read or change its arrays.
		synchronized (StandInServer.class) {
			o.addProperty(key, value);
		}
	}

	private static String cookie(Context c) {
		// The stored login ticket lives under the COOKIE preference key.
		return SharePreferenceHelper.getStringValue(c, "COOKIE");
	}

	private static int cases(MainActivity main) {
		// Looks the list up inside home_fragment and subtracts header rows, so only cases are
		// counted.
		ListView list = (ListView) main.findViewById(R.id.home_fragment).findViewById(R.id.listview);
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static boolean opened(Class<?> cls) {
		// Takes started intents until one targets the class, returning true there and leaving the
		// rest queued. Otherwise it empties the queue and returns false. Intents with no component
		// are skipped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return true;
		return false;
	}

	/** The app started again with the login it stored. */
	private static MainActivity restart() {
		// No activity is named Void, so this only empties the queue of intents left by earlier
		// screens.
		opened(Void.class);
		// Built with no intent, so the screen must rely on the login kept in preferences.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The whole app leaves the foreground (home key) and is brought back. */
	private static void backgroundAndBack(Activity top) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		ActivityManager am = (ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE);
		// A single process entry for the app's package. Its importance is changed on this same
		// object between the stop and the restart.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(top.getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(p));
		// While the process reports background, the activity is paused and stopped as the home key
		// would do.
		in.callActivityOnPause(top);
		in.callActivityOnStop(top);
		// Set back to foreground before restart, start and resume, so code run on resume sees the
		// app in front.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		in.callActivityOnRestart(top);
		in.callActivityOnStart(top);
		in.callActivityOnResume(top);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void aStoredLoginWithAValidTicketOpensTheTabsWithDataAndNoNewLogin() throws Exception {
		String ticket = cookie(loggedIn("zhangsan", "123456"));
		final MainActivity main = restart();
		// Waiting for cases means the check below runs after the restarted screen has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cases(main) > 0;
			}
		});
		assertEquals(ticket, cookie(main));
		assertFalse(opened(AccountLoginActivity.class));
		assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void aRefusedTicketLogsInAgainWithTheRememberedAccount() throws Exception {
		// An expired ticket is stored over the real one. The restart must obtain a new CASTGC=TGT-
		// ticket using the remembered account, and must not show the login screen.
		SharePreferenceHelper.setStringValue(loggedIn("zhangsan", "123456"), "COOKIE", "CASTGC=TGT-1-expired");
		final MainActivity main = restart();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cases(main) > 0;
			}
		});
		assertTrue(cookie(main).startsWith("CASTGC=TGT-"));
		assertNotEquals("CASTGC=TGT-1-expired", cookie(main));
		assertFalse(opened(AccountLoginActivity.class));
	}

	@Test
	public void aPasswordChangedOnTheServerGivesAToastAndTheLoginScreen() throws Exception {
		SharePreferenceHelper.setStringValue(loggedIn("chenqi", "123456"), "COOKIE", "CASTGC=TGT-1-expired");
		// Changing the password on the server makes the remembered one fail. The finally block
		// restores 123456 for other tests.
		JsonObject chenqi = row("employees", "username", "chenqi");
		set(chenqi, "password", "654321");
		try {
			final MainActivity main = restart();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !SharePreferenceHelper.IsLogin(main);
				}
			});
			assertEquals(main.getString(R.string.network_connections_wrong), ShadowToast.getTextOfLatestToast());
			assertTrue(opened(AccountLoginActivity.class));
		} finally {
			set(chenqi, "password", "123456");
		}
	}

	@Test
	public void comingBackFromTheBackgroundLogsInAgainAndRefreshes() throws Exception {
		final MainActivity main = loggedIn("zhangsan", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cases(main) > 0;
			}
		});
		final int before = cases(main);
		JsonObject c = new JsonObject();
		// Builds a new case for uid 1001, setting every other field to "MB-" plus the field name,
		// for example caseId "MB-caseId".
		for (String k : new String[] {"caseId", "uid", "caseTitle", "ownerName", "ownerAvatar", "updateTime", "url"})
			c.addProperty(k, k.equals("uid") ? "1001" : "MB-" + k);
		JsonArray all = (JsonArray) call("arr", "cases");
		synchronized (StandInServer.class) {
			// The same object is removed in finally, so the server's list returns to its earlier
			// size.
			all.add(c);
		}
		try {
			backgroundAndBack(main);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Exactly one more row shows that coming back from the background reloaded the
					// list.
					return cases(main) == before + 1;
				}
			});
		} finally {
			synchronized (StandInServer.class) {
				all.remove(c);
			}
		}
	}

	@Test
	public void aPageBackFromTheBackgroundTellsMainOnceAndNotAgainOnItsNextResume() throws Exception {
		loggedIn("zhangsan", "123456");
		RedpacketsRecordActivity ledger = Robolectric.buildActivity(RedpacketsRecordActivity.class).setup().get();
		DoorControlActivity door = Robolectric.buildActivity(DoorControlActivity.class).setup().get();
		backgroundAndBack(ledger);
		backgroundAndBack(door);
		// Both flags must be false after each page's full background round-trip.
		assertFalse(ledger.isBackIntoTheFrontDesk || door.isBackIntoTheFrontDesk);
	}

	@Test
	public void aNewerServerVersionOffersTheUpdateWhichDownloadsIntoTheDownloadFolder() throws Exception {
		File apk = new File(Constant.DOWNLOAD_DIRECT, "caiguanjia-1.1.apk");
		// Removes any earlier copy, so the read at the end proves a fresh download.
		apk.delete();
		final MainActivity main = loggedIn("zhangsan", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && text(d, R.id.dialog_title).equals("发现新版本 1.1");
			}
		});
		// Accepting the update dialog starts the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(main).getNextStartedActivity();
				return i != null && Intent.ACTION_VIEW.equals(i.getAction());
			}
		});
		// The file is read only after an ACTION_VIEW start has appeared, and its content must
		// mention 1.1.
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").contains("1.1"));
	}

	@Test
	public void statusZeroShowsAnUpgradeNoticeThatStaysUntilTheStatusChanges() throws Exception {
		// db is a private static field, so reflection is needed to reach the version object.
		java.lang.reflect.Field db = StandInServer.class.getDeclaredField("db");
		db.setAccessible(true);
		JsonObject version = ((JsonObject) db.get(null)).getAsJsonObject("version");
		set(version, "avaliable", "0");
		try {
			final MainActivity main = loggedIn("zhangsan", "123456");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return notice() != null;
				}
			});
			Dialog d = notice();
			assertEquals("系统正在升级，请稍后再试", text(d, R.id.dialog_content));
			assertEquals(View.GONE, d.findViewById(R.id.dialog_button_ok).getVisibility());
			// Back does not close the notice.
			d.onBackPressed();
			assertTrue(d.isShowing());
			set(version, "avaliable", "1");
			backgroundAndBack(main);
			final Dialog shown = d;
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !shown.isShowing();
				}
			});
		} finally {
			set(version, "avaliable", "1");
		}
	}

	private static Dialog notice() {
		// Returns the first shown dialog that is a CustomAlertDialog and is still showing, or null
		// when none is.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CustomAlertDialog && d.isShowing()) return d;
		return null;
	}

	@Test
	public void noNetworkAtRefreshShowsTheNoticeDialogWhichClosesOnRoger() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		// A null active network makes the device look offline. The refresh on return from the
		// background then meets it.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		backgroundAndBack(main);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && text(d, R.id.dialog_title).equals("提示");
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.network_connections_wrong), text(d, R.id.dialog_content));
		// The notice has only the cancel button, labelled 知道了, and it closes the dialog.
		assertEquals(View.GONE, d.findViewById(R.id.dialog_button_ok).getVisibility());
		assertEquals("知道了", text(d, R.id.dialog_button_cancel));
		d.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void thePushRegistrationIdIsStoredAndTheServerHasItForTheEmployee() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		final String id = SharePreferenceHelper.getRegistrationId(main);
		// Login must have stored a non-empty registration id; an id that is null would throw here
		// instead.
		assertFalse(id.isEmpty());
		final JsonObject me = row("employees", "uid", "1001");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (StandInServer.class) {
					// Read under the class lock, the same one the tests use for writes, until the
					// employee row holds the stored id.
					return me.has("registrationId") && id.equals(me.get("registrationId").getAsString());
				}
			}
		});
	}

	@Test
	public void openingAPushNotificationBringsTheAppUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Category and package are the app's own, so only the app's receiver gets the broadcast.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
				.setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "新工单"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent up = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), up.getComponent().getClassName());
		// The start comes from a receiver rather than an activity, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aCrashIsWrittenUploadedOnTheNextStartAndThenDeleted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread t = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("测试崩溃");
			}
		});
		// The exception goes uncaught on this thread. join waits for it, so the crash log is
		// written before the directory is listed.
		t.start();
		t.join();
		final File[] logs = new File(app.getFilesDir(), "crashLog").listFiles();
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("测试崩溃"));
		// onCreate runs again as a new start would, which must upload the log and then delete it.
		server();
		app.onCreate();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !logs[0].exists();
			}
		});
		assertTrue(call("arr", "crashReports").toString().contains(logs[0].getName()));
		assertTrue(call("arr", "crashReports").toString().contains("测试崩溃"));
	}

	@Test
	public void aReportTheServerAlreadyHasIsDeletedAndOneItRefusesIsKept() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "crashLog");
		dir.mkdirs();
		// known gets a fresh UUID name and a request_id equal to that name. refused holds only {}.
		final File known = new File(dir, UUID.randomUUID().toString()), refused = new File(dir, "refused");
		write(refused, "{}");
		// On the second start, known is written again with the same request_id, so the server
		// already has it. The file must still be deleted.
		for (int start = 0; start < 2; start++) {
			write(known, "{\"request_id\":\"" + known.getName() + "\",\"crash\":{}}");
			app.onCreate();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !known.exists();
				}
			});
		}
		// The report holding only {} must survive both starts.
		assertTrue(refused.exists());
	}

	private static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	@Test
	public void anSmsCodeChecksRightWithTheSentCodeAndWrongWithAnother() throws Exception {
		SmsService sms = new SmsService(loggedIn("zhangsan", "123456"));
		final String mobile = "13800000001";
		// A one-slot array lets the anonymous listener store the answer. It is reset to null
		// before each call, so answered waits for the new one.
		final String[] got = new String[1];
		GetOneRecordListener<String> l = new GetOneRecordListener<String>() {
			public void onFinish(String result) {
				got[0] = "finish:" + result;
			}

			public void onFailed(String errorMsg) {
				got[0] = "failed:" + errorMsg;
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		};
		sms.sendSms(mobile, l);
		waitFor(answered);
		// Sending succeeds with an empty result.
		assertEquals("finish:", got[0]);
		String code = StandInServer.smsCode(mobile);
		got[0] = null;
		// The wrong code is the sent code plus one, wrapped and zero-padded to six digits. For
		// example, 999999 becomes 000000 and 123456 becomes 123457.
		sms.checkSms(mobile, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), l);
		waitFor(answered);
		assertEquals("failed:验证码错误", got[0]);
		got[0] = null;
		sms.checkSms(mobile, code, l);
		waitFor(answered);
		assertEquals("finish:ok", got[0]);
	}
}
