package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lantebex.app.adapter.GridAdapter;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.entity.MenuItemEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.HomeService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.fragment.HomeAppFragment;
import com.lantebex.weitown.ui.ThirdAppInstallDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {
	private static final List<String> ALL = Arrays.asList("公告", "经营数据", "审批", "云端学习");

	/** Opens the Apps (应用) tab of the logged-in MainActivity and waits for the employee's apps. */
	private static ListView apps(MainActivity main) throws Exception {
		// Clicks the Apps tab, waits for the fragment to show, then waits until the list equals
		// ALL, so every caller starts from the full server list.
		main.findViewById(R.id.linearlayout_04).performClick();
		waitFor(() -> shown(main.findViewById(R.id.app_fragment)));
		ListView list = (ListView) main.findViewById(R.id.app_fragment).findViewById(R.id.listView1);
		waitFor(() -> names(list).equals(ALL));
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		// Reads names from the adapter's entities rather than from row views.
		for (int i = 0; i < list.getAdapter().getCount(); i++) l.add(((EmployeeRightsEntity) list.getAdapter().getItem(i)).getName());
		return l;
	}

	private static View tap(AdapterView<?> list, int pos) {
		// The row is built through the adapter and returned, so callers can inspect its widgets,
		// such as the icon.
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
		return row;
	}

	private static Intent next(android.app.Activity a) {
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Returns null when nothing was started, which lets the SSO check poll until its intent
		// appears.
		return r == null ? null : r.intent;
	}

	private static int centre(Bitmap b) {
		// The middle pixel is enough to tell a loaded icon from the placeholder image.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void appListShowsTheGrantedAppsWithIconsAndTheCachedListFirstWithoutHiddenOnes() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		ListView list = apps(main);
		ImageView icon = (ImageView) tap(list, 0).findViewById(R.id.iv_image);
		int placeholder = centre(BitmapFactory.decodeResource(main.getResources(), R.drawable.placeholder2));
		waitFor(() -> centre(((BitmapDrawable) icon.getDrawable()).getBitmap()) != placeholder);

		String uid = SharePreferenceHelper.GetAccount(main).getUid();
		List<EmployeeRightsEntity> cached = SharePreferenceHelper.getEmployeeRightsEntity(main, uid);
		// Caches only entries 2 and 3 and hides clientCode "ydxx", the code of 云端学习 per the entry
		// built below. prepareData(true) then shows the cache at once without the hidden app,
		// leaving just 审批. The server refresh then brings three names, still without the hidden
		// one.
		SharePreferenceHelper.saveEmployeeRightsEntity(main, cached.subList(2, 4), uid);
		SharePreferenceHelper.setIsShowValue(main, "ydxx", false);
		HomeAppFragment fragment = (HomeAppFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_fragment);
		fragment.prepareData(true);
		assertEquals(Arrays.asList("审批"), names(list));
		waitFor(() -> names(list).size() == 3);
		assertEquals(Arrays.asList("公告", "经营数据", "审批"), names(list));
	}

	@Test
	public void h5AppsOpenTheirPageAndSsoAppsTheirPageWithTheEmployeesAuth() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		ListView list = apps(main);
		// Row 0 is an H5 app: its page opens with isloading 0, so no loading indicator shows.
		tap(list, 0);
		Intent page = next(main);
		assertEquals(Html5_Activity.class.getName(), page.getComponent().getClassName());
		assertEquals(0, page.getIntExtra("isloading", -1));
		Html5_Activity h5 = Robolectric.buildActivity(Html5_Activity.class, page).setup().get();
		assertEquals("公告", ((TextView) h5.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.service.example/notice", shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
		assertFalse(h5.isShowingLoading());

		// Row 2 is a single-sign-on app whose intent is started only after an asynchronous auth
		// fetch, hence the polling. Its address must carry openID and accessToken parameters.
		tap(list, 2);
		Intent[] sso = new Intent[1];
		waitFor(() -> (sso[0] = next(main)) != null);
		assertEquals("审批", sso[0].getStringExtra("title"));
		assertTrue(sso[0].getStringExtra("addr"), sso[0].getStringExtra("addr").matches("http://spsso\\.company\\.example/sso\\?openID=\\w+&accessToken=\\w+"));
	}

	@Test
	public void nativeAppOffersItsDownloadWhenMissingAndLaunchesWithItsUrlWhenInstalled() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		ListView list = apps(main);
		// Row 3 is a native app whose package is not installed, so the tap shows the install
		// dialog, and OK opens the download page.
		tap(list, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ThirdAppInstallDialog && dialog.isShowing());
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(dialog.isShowing());
		Intent download = next(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.service.example/download/tbc.html", download.getDataString());

		// Registering a launcher activity for the package makes the next tap launch it with a VIEW
		// action and the corpCode extra. The fragment also records that the user left the app.
		ComponentName tbc = new ComponentName("com.tbc.android.defaults", "com.tbc.android.defaults.MainActivity");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(tbc);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(tbc, launcher);
		tap(list, 3);
		Intent launch = next(main);
		assertEquals(tbc, launch.getComponent());
		assertEquals("android.intent.action.VIEW", launch.getAction());
		assertEquals("brightvale", launch.getStringExtra("corpCode"));
		HomeAppFragment fragment = (HomeAppFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_fragment);
		assertTrue(fragment.isJumpOutOfAppSharing());
		// An entry whose URL has no query string still resolves to the installed package's
		// launcher.
		EmployeeRightsEntity noQuery = new Gson().fromJson("{name:'云端学习',type:'native',clientCode:'ydxx',url:{normal:'tbc://open'},icon:{android:''}}", EmployeeRightsEntity.class);
		SharePreferenceHelper.saveEmployeeRightsEntity(main, Arrays.asList(noQuery), SharePreferenceHelper.GetAccount(main).getUid());
		fragment.prepareData(false);
		tap(list, 0);
		assertEquals(tbc, next(main).getComponent());
	}

	@Test
	public void aFailedRefreshKeepsTheCachedApps() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		ListView list = apps(main);
		// With the server stopped, the direct getEmployeeRight call gives the test a failure to
		// wait on before checking that the list still equals ALL. The finally restarts the server
		// for the other tests.
		StandInServer.stop();
		try {
			((HomeAppFragment) main.getSupportFragmentManager().findFragmentById(R.id.app_fragment)).prepareData(true);
			String[] failed = {null};
			new HomeService(main).getEmployeeRight(new GetOneRecordListener<List<EmployeeRightsEntity>>() {
				public void onFinish(List<EmployeeRightsEntity> data) {
				}

				public void onFailed(String message) {
					failed[0] = message;
				}
			});
			waitFor(() -> failed[0] != null);
			assertEquals(ALL, names(list));
		} finally {
			server();
		}
	}

	/** 管理 → taps the row's switch → 保存, and hands the result back to the Apps tab. */
	private static void toggle(MainActivity main, int row) {
		main.findViewById(R.id.app_fragment).findViewById(R.id.tv_manage).performClick();
		IntentForResult manage = shadowOf(main).getNextStartedActivityForResult();
		AppManageActivity screen = Robolectric.buildActivity(AppManageActivity.class, manage.intent).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.listView1);
		// The manage screen lists all four apps, hidden ones included.
		assertEquals(4, rows.getAdapter().getCount());
		tap(rows, row);
		screen.findViewById(R.id.tv_save).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(main).receiveResult(manage.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void manageHidesAnAppFromTheListAndShowsItAgain() throws Exception {
		MainActivity main = loggedIn("zhangsan", "123456");
		ListView list = apps(main);
		// Toggling row 1 hides 经营数据 at once. Turning it back on is only checked by polling until
		// the list equals ALL again.
		toggle(main, 1);
		assertEquals(Arrays.asList("公告", "审批", "云端学习"), names(list));
		toggle(main, 1);
		waitFor(() -> names(list).equals(ALL));
	}

	@Test
	public void moreMenuShowsThreeTitledGridsWhoseCellsOpenTheirPageOrSayTheDataIsWrong() {
		MoreMenuActivity more = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
		LinearLayout groups = (LinearLayout) more.findViewById(R.id.linearlayout);
		String[] titles = {"管家服务", "生活服务", "专属服务"};
		// Expected title and cell count of each of the three groups, in order.
		int[] cells = {12, 12, 4};
		assertEquals(3, groups.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) groups.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
			assertEquals(cells[i], ((GridView) groups.getChildAt(i).findViewById(R.id.gridview)).getCount());
		}
		GridView grid = (GridView) groups.getChildAt(0).findViewById(R.id.gridview);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("E缴费", ((TextView) cell.findViewById(R.id.textview)).getText().toString());
		// Cell height is a quarter of the screen width scaled by 100/120, in integer steps. A 480
		// px wide screen gives 480 / 4 = 120, then 120 * 100 / 120 = 100 px.
		assertEquals(more.getResources().getDisplayMetrics().widthPixels / 4 * 100 / 120, cell.findViewById(R.id.linearlayout).getLayoutParams().height);
		cell.findViewById(R.id.linearlayout).performClick();
		// The first built-in cell shows the data-error toast and starts nothing.
		assertEquals("服务器数据有误", ShadowToast.getTextOfLatestToast());
		assertNull(next(more));

		// A cell whose act is "url" opens SettingPolicyActivity with its name as the title and its
		// URL loaded.
		MenuItemEntity web = new Gson().fromJson("{name:'公告',act:'url',url:'http://www.service.example/notice'}", MenuItemEntity.class);
		new GridAdapter(more, Arrays.asList(web), null, null, 480).getView(0, null, grid).findViewById(R.id.linearlayout).performClick();
		Intent page = next(more);
		assertEquals(SettingPolicyActivity.class.getName(), page.getComponent().getClassName());
		SettingPolicyActivity policy = Robolectric.buildActivity(SettingPolicyActivity.class, page).setup().get();
		assertEquals("公告", ((TextView) policy.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://www.service.example/notice", shadowOf((WebView) policy.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aPageAskedToShowLoadingShowsItUntilThePageHasFinished() {
		// isloading 1 keeps the loading indicator up until the WebViewClient reports
		// onPageFinished.
		Intent intent = new Intent().putExtra("title", "帮助").putExtra("addr", "file:///android_asset/doorcontrol_help.html").putExtra("isloading", 1);
		SettingPolicyActivity page = Robolectric.buildActivity(SettingPolicyActivity.class, intent).setup().get();
		assertTrue(page.isShowingLoading());
		WebView web = (WebView) page.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/doorcontrol_help.html");
		assertFalse(page.isShowingLoading());
	}
}
