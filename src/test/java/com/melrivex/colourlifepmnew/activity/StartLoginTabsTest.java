/*
 * Robolectric tests of the app's start, login and tab flows. A first launch goes splash → intro →
 * main, and a later launch goes splash → main. The login screen that MainActivity starts for a
 * result rejects empty fields and a wrong password, then accepts the seed account. Each of the
 * five bottom tabs shows only its own fragment. Within a test, activities see state left by
 * earlier steps, so the order of steps matters, and each call to next must follow the start it
 * checks.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lantebex.app.helper.SharePreferenceHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTabsTest {
	/**
	 * Pops the next intent the shadow recorded as started and gives its target class; with no
	 * start left the shadow returns null and this line throws.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheIntroThenMainAndLaterStartsSkipIt() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(IntroActivity.class.getName(), next(splash));
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Moves to the last of the three pages (index 2) before skipping; idling the main looper
		// then runs any work the page change posted.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		intro.findViewById(R.id.btn_skip).performClick();
		assertEquals(MainActivity.class.getName(), next(intro));
		assertTrue(intro.isFinishing());
		// A second splash, built after the intro was left, must go straight to main, so the intro
		// run leaves state that later starts read.
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void loginChecksTheFieldsRefusesAWrongPasswordAndAcceptsTheSeedAccount() throws Exception {
		server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Without a stored login, MainActivity is expected to start the login screen for a result;
		// the same intent is reused below so the screen gets its extras and the result can be
		// matched to it.
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(AccountLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		final AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class, login.intent).setup().get();
		View button = screen.findViewById(R.id.btn_login);
		// Fields are checked in order: the account first, then the password, each with its own
		// toast.
		button.performClick();
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_mobile, "zhangsan");
		button.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edit_pwd, "wrong-password");
		// A wrong password is expected to show the generic network-error string and to leave the
		// screen open and logged out.
		button.performClick();
		// The login answers asynchronously, so the test polls until the loading state clears
		// before it reads the toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !screen.isShowingLoading();
			}
		});
		assertEquals(screen.getString(R.string.network_connections_wrong), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertFalse(SharePreferenceHelper.IsLogin(screen));
		// The seed account is zhangsan / 123456 with uid 1001; success must finish the screen with
		// RESULT_OK and store the login.
		type(screen, R.id.edit_pwd, "123456");
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(SharePreferenceHelper.IsLogin(screen));
		assertEquals("1001", SharePreferenceHelper.GetAccount(screen).getUid());
		// Robolectric does not hand the result back by itself, so it is fed to main with the
		// original intent, and the looper is idled so main can react before the checks.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		assertTrue(shown(main.findViewById(R.id.home_fragment)));
	}

	@Test
	public void eachBottomTabShowsItsFragmentAndHighlightsItself() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The three arrays are parallel: index i holds a tab, its icon and its fragment container.
		int[] tabs = {R.id.linearlayout_01, R.id.linearlayout_02, R.id.linearlayout_03, R.id.linearlayout_04, R.id.linearlayout_05};
		int[] icons = {R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04, R.id.iv_05};
		int[] fragments = {R.id.home_fragment, R.id.contact_fragment, R.id.found_fragment, R.id.app_fragment, R.id.my_fragment};
		// Counting down makes each click after the first switch from a different tab, and the loop
		// ends on the first tab.
		for (int t = 4; t >= 0; t--) {
			main.findViewById(tabs[t]).performClick();
			// Idling lets fragment changes posted by the click run before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < 5; i++) {
				// For every tab clicked, only the icon and fragment at the same index may be
				// selected and shown.
				assertEquals(i == t, main.findViewById(icons[i]).isSelected());
				assertEquals(i == t, shown(main.findViewById(fragments[i])));
			}
		}
	}
}
