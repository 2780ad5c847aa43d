/*
 * Drives MainActivity's home tab under Robolectric at xxhdpi and checks what it shows and what it
 * starts: the weather from a seeded location fix, the region map and its drill-down, the KPI
 * figures, and the case list with its cache, unread dots, swipe delete and push updates. It also
 * checks the rows that open other screens. Each test logs in through loggedIn, keeps the returned
 * MainActivity in main, then reads views by id and passes conditions to waitFor. Every view helper
 * reads from main, so main must be set before any of them runs; the weather test seeds its fix
 * before logging in.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.loggedIn;
import static com.melrivex.colourlifepmnew.activity.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantebex.app.entity.HomeList;
import com.lantebex.app.entity.MapListResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.HomeService;
import com.lantebex.app.wcf.MapService;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;

import cn.jpush.android.api.JPushInterface;

/** The home tab (物业) of MainActivity: weather, banner, map, KPI, cases, push updates and its entries (issue 3). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class HomeTabTest {
	/**
	 * Assigned by each test from loggedIn. text, clicked, cases and dot all dereference it, so
	 * calling them before the assignment throws a NullPointerException.
	 */
	private MainActivity main;
	/**
	 * Robolectric's application, used for system services, broadcasts, preferences and the service
	 * classes. It does not depend on main, so it is usable before login.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private String text(int id) {
		// Throws ClassCastException if the id is not a TextView. Converting with toString means an
		// empty view gives "" rather than null.
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void until(int id, String value) throws Exception {
		// The view is re-read inside the condition on every check, so a value set later by an
		// asynchronous load is still seen.
		waitFor(() -> value.equals(text(id)));
	}

	private Intent clicked(int id) {
		main.findViewById(id).performClick();
		// The click is synchronous, so whatever it started is already on the shadow's queue. Null
		// means the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The map's markers by title, once they are the given ones. */
	private Map<String, Marker> markers(AMap map, String... titles) throws Exception {
		// Cleared and refilled on every check, so markers removed between checks do not linger.
		// The titles must match as a set, so an extra or missing marker keeps the wait going. Two
		// markers with one title collapse into one map entry.
		Map<String, Marker> shown = new HashMap<String, Marker>();
		waitFor(() -> {
			shown.clear();
			for (Marker m : map.getMapScreenMarkers()) shown.put(m.getTitle(), m);
			return shown.keySet().equals(new HashSet<String>(Arrays.asList(titles)));
		});
		return shown;
	}

	private List<String> cases() {
		ListView list = (ListView) main.findViewById(R.id.listview);
		List<String> l = new ArrayList<String>();
		// Starts at the header count because header rows are not HomeList items. With one header
		// and a count of 4, positions 1 to 3 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) l.add(((HomeList) list.getItemAtPosition(i)).getCaseId());
		return l;
	}

	private void casesAre(String... ids) throws Exception {
		// List.equals compares position by position, so the right ids in another order do not
		// match. With no ids, it waits for an empty list.
		waitFor(() -> cases().equals(Arrays.asList(ids)));
	}

	private List<String> serverCases() throws Exception {
		List<String> l = new ArrayList<String>();
		// Asks the server directly through HomeService, separately from what the tab shows.
		new HomeService(app).getNewEmployeeRight(new GetOneRecordListener<List<HomeList>>() {
			public void onFinish(List<HomeList> data) {
				for (HomeList h : data) l.add(h.getCaseId());
				// The "end" marker is added only after every id, so the wait below returns a
				// complete list. onFailed adds nothing, so a failed request keeps the wait going.
				// The returned list still contains "end".
				l.add("end");
			}

			public void onFailed(String message) {
			}
		});
		waitFor(() -> l.contains("end"));
		return l;
	}

	private boolean dot(String caseId) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// cases() dropped the headers, so the header count is added back to get the adapter
		// position. An id that is not in the list gives indexOf -1, which lands one position
		// before the first case.
		int p = cases().indexOf(caseId) + list.getHeaderViewsCount();
		// Builds a fresh row through the adapter instead of reading an on-screen child, so the
		// result does not depend on scrolling.
		return list.getAdapter().getView(p, null, list).findViewById(R.id.tv_homeltem_shownum).getVisibility() == View.VISIBLE;
	}

	private void push(String type, String caseId, String title) {
		// The extras JSON carries msg_type and a case object whose url embeds the case id. The
		// message text is the title.
		String extras = "{\"msg_type\":\"" + type + "\",\"case\":{\"caseId\":\"" + caseId + "\",\"caseTitle\":\"" + title
				+ "\",\"ownerAvatar\":\"\",\"ownerName\":\"李四\",\"updateTime\":\"2015-12-17 08:30:00\",\"url\":\"http://www.service.example/case/view?caseId=" + caseId + "\"}}";
		// Category and package are both the app's own, so only the app's receiver gets the
		// broadcast.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, title).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		// Running the main looper lets the receiver and the list update finish, so callers read
		// cases() without waiting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger from (x0, y0) to (x1, y1) on the view; the same point is a tap. */
	private void drag(View v, float x0, float y0, float x1, float y1) {
		// All six events share downTime t, and eventTime steps by 20 ms, so the whole gesture
		// lasts 100 ms.
		long t = SystemClock.uptimeMillis();
		// Steps 0 to 5: DOWN at 0, UP at 5 and MOVE in between, each placed i/5 of the way. From x
		// 900 to x 600 the points are 900, 840, 780, 720, 660 and 600.
		for (int i = 0; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		// Advancing the looper by half a second runs work the gesture posted with a delay before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void tap(MapView v, Marker m) {
		// Projects the marker's geographic position to screen pixels on this MapView. A drag of
		// zero length at that point acts as a tap.
		Point p = v.getMap().getProjection().toScreenLocation(m.getPosition());
		drag(v, p.x, p.y, p.x, p.y);
	}

	private void fix(double lat, double lng) {
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is enabled and given a last known location. Nothing is pushed
		// to location listeners.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	/** J7, J8: the device's fix gives the nearest city's weather in the header and on the banner's weather card. */
	@Test
	public void weatherOfTheFixInHeaderAndBannerCard() throws Exception {
		// A point near 广州, the city the header and the banner card must then name.
		fix(23.13, 113.26);
		main = loggedIn("zhangsan", "123456");
		until(R.id.Tv_weather, "22 ~ 12℃ 晴 北风3-4级");
		until(R.id.Tv_city, "广州");
		// The banner holds only the weather card, so its pager has exactly one page.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("广州", text(R.id.txt_city));
		assertEquals("晴", text(R.id.txt_weather));
		assertEquals("58", text(R.id.txt_humidity_content));
	}

	/** J7: with no fix at all the code's default place (Beijing) is used. */
	@Test
	public void noFixFallsBackToBeijing() throws Exception {
		// No fix is seeded here.
		main = loggedIn("zhangsan", "123456");
		until(R.id.Tv_city, "北京");
	}

	/** J9: region markers (converted from Baidu coordinates), a tap on each level drills down to one building's pin. */
	@Test
	public void mapMarkersDrillDownToABuilding() throws Exception {
		main = loggedIn("zhangsan", "123456");
		MapView view = (MapView) main.findViewById(R.id.bmapsView);
		AMap map = view.getMap();
		Marker south = markers(map, "华南区域", "华东区域").get("华南区域");
		// The 0.0001 tolerance allows for rounding in the converted latitude.
		assertEquals(23.1238, south.getPosition().latitude, 0.0001);
		tap(view, south);
		// Each tap replaces the marker set and narrows the KPI area. It goes from the opening
		// 54.70 to the region's 32.80, then to the estate's 18.60.
		until(R.id.tv_area_fragment, "32.80");
		tap(view, markers(map, "彩悦花园", "翠湖苑").get("彩悦花园"));
		until(R.id.tv_area_fragment, "18.60");
		assertTrue(main.findViewById(R.id.tv_map_back).isShown());
		// At the building level, a tap on a building leaves only its own pin. Tapping that pin
		// again keeps the title and hides the KPI panel and the back row.
		tap(view, markers(map, "1栋", "2栋").get("2栋"));
		tap(view, markers(map, "2栋").get("2栋"));
		assertEquals("2栋", text(R.id.tv_map_title));
		assertEquals(View.GONE, main.findViewById(R.id.ll_kpi).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_map_back).getVisibility());
		assertEquals(1, map.getMapScreenMarkers().size());
	}

	/** J10: area, receivable (应收), received (已收) and a collection rate that is received / receivable. */
	@Test
	public void kpiPanel() throws Exception {
		main = loggedIn("zhangsan", "123456");
		// The other KPI texts are read without waiting once the rate has appeared.
		until(R.id.tv_collection_rate_fragment, "89.11%");
		assertEquals("54.70", text(R.id.tv_area_fragment));
		double receivable = Double.parseDouble(text(R.id.tv_receivable_fragment)), received = Double.parseDouble(text(R.id.tv_official_receipts_fragment));
		assertEquals(8320000.0, receivable, 0);
		// Recomputes the rate from the shown figures. With a receivable of 8,320,000, the received
		// amount must be about 7,413,952 to give 89.11%. The 0.005 tolerance covers rounding to
		// two decimals.
		assertEquals(89.11, received * 100 / receivable, 0.005);
	}

	/** J9, J10: the map's requests hand a missing login, the server's refusal and a failed conversion to their caller. */
	@Test
	public void mapRequestsReportTheirFailures() throws Exception {
		List<String> answers = new ArrayList<String>();
		// Made before any login, and the list is checked at once. So the token_wrong failure must
		// arrive before getMapList returns.
		new MapService(app).getMapList("82", answer(answers));
		assertEquals(Arrays.asList(app.getString(R.string.token_wrong)), answers);
		main = loggedIn("zhangsan", "123456");
		// A year with no data and an empty list to convert must each fail.
		new MapService(app).getMapDatas("82", "1999", answer(answers));
		new MapService(app).conversionCoordinate(new ArrayList<MapListResp>(), answer(answers));
		waitFor(() -> answers.size() == 3);
		// Both requests answer asynchronously in either order, so their messages are compared as a
		// set. The first entry is the earlier no-login answer.
		assertEquals(new HashSet<String>(Arrays.asList("暂无1999年的数据", "INVALID_PARAMS")), new HashSet<String>(answers.subList(1, 3)));
	}

	/**
	 * Generic, so one helper serves listeners of any record type. A success records only "finish",
	 * which makes an unexpected success visible in the list.
	 */
	private static <T> GetOneRecordListener<T> answer(List<String> answers) {
		return new GetOneRecordListener<T>() {
			public void onFinish(T result) {
				answers.add("finish");
			}

			public void onFailed(String message) {
				answers.add(message);
			}
		};
	}

	/** J11: the cached list is replaced by the server's, newest first; a tap opens the case page and clears the unread dot. */
	@Test
	public void caseListFreshAfterCacheAndTapMarksRead() throws Exception {
		// Seeds the cache for user id 1001 with one old case C0, and sets an unread count of 1 for
		// C1002. Both happen before login, so the tab starts from them.
		SharePreferenceHelper.saveNewEmployeeRightsEntity(app, Arrays.asList(new HomeList("C0", "旧", "", "2015-01-01 00:00:00", "旧案例", "")), "1001");
		SharePreferenceHelper.setJpushNum("C1002", app, 1);
		main = loggedIn("zhangsan", "123456");
		// C0 is gone, so the server's list replaces the cache rather than merging with it.
		casesAre("C1003", "C1002", "C1001");
		assertEquals("C1003", SharePreferenceHelper.getNewEmployeeRightsEntity(app, "1001").get(0).getCaseId());
		assertTrue(dot("C1002"));
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Position 2 counts the single header row, so it is the second case, C1002. The title and
		// address extras confirm which row was hit.
		list.performItemClick(null, 2, 0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Html5_Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("翠湖苑A座电梯维修审批", page.getStringExtra("title"));
		assertEquals("http://www.service.example/case/view?caseId=C1002", page.getStringExtra("addr"));
		assertFalse(dot("C1002"));
	}

	/** J11: a left swipe on a row shows 删除; tapping it removes the case here and on the server. */
	@Test
	public void swipeDeleteRemovesCaseOnServer() throws Exception {
		// This account's list holds only C1004.
		main = loggedIn("lisi", "123456");
		casesAre("C1004");
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Selection 1 is the first row after the header. The child index is then taken relative to
		// the first visible position.
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) list.getChildAt(1 - list.getFirstVisiblePosition());
		// Starts mid-row at 90% of the list's width and drags 300 pixels to the left.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
		drag(list, x, y, x - 300, y);
		// The delete label is the first child of the row's second child, the panel that the swipe
		// reveals.
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		// A left edge inside the list's width means the swipe brought the label on screen.
		assertTrue(delete.getLeft() < list.getWidth());
		delete.performClick();
		casesAre();
		// Each check calls serverCases, which sends a fresh request, so a deletion the server
		// applies late is still seen.
		waitFor(() -> !serverCases().contains("C1004"));
	}

	/** J12: a push custom message adds or moves a case to the top with an unread dot, or deletes it; none is handled while the tab is paused. */
	@Test
	public void pushMessagesChangeTheListLive() throws Exception {
		main = loggedIn("zhangsan", "123456");
		casesAre("C1003", "C1002", "C1001");
		// push idles the looper, so the list is read without waiting. A new id goes to the top.
		push("modify", "C9001", "新工单");
		assertEquals(Arrays.asList("C9001", "C1003", "C1002", "C1001"), cases());
		assertTrue(dot("C9001"));
		// An id already in the list moves to the top rather than appearing twice.
		push("modify", "C1001", "物业费催缴：已处理");
		assertEquals(Arrays.asList("C1001", "C9001", "C1003", "C1002"), cases());
		assertTrue(dot("C1001"));
		push("delete", "C1003", "");
		// Deleting an id that is not in the list changes nothing.
		push("delete", "C7777", "");
		assertEquals(Arrays.asList("C1001", "C9001", "C1002"), cases());
		// After the pause, the delete for C1002 must leave the list as it was.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		push("delete", "C1002", "");
		assertEquals(Arrays.asList("C1001", "C9001", "C1002"), cases());
	}

	/** J13: after the login screen closes the home tab resumes and shows the balance; the row opens the red-packet overview. */
	@Test
	public void balanceRowShowsBalanceAndOpensOverview() throws Exception {
		main = loggedIn("zhangsan", "123456");
		// -1 marks "no answer yet", since a balance from the server is never below 0.
		double[] balance = {-1};
		new RedpacketsService(app).getHBUserList(new GetThreeRecordListener<String, Double, Double>() {
			public void onFinish(String place, Double b, Double fee) {
				balance[0] = b;
			}

			public void onFailed(String message) {
			}
		});
		// A pause followed by a resume runs the tab's resume path, which must reload the balance.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// The shown text must equal the Double's string form. For example, 12.5 shows as "12.5"
		// and 0 as "0.0".
		waitFor(() -> balance[0] >= 0 && text(R.id.Tv_redpacket).equals(balance[0] + ""));
		assertEquals(RedpacketsBonusMainActivity.class.getName(), clicked(R.id.linear_reabag).getComponent().getClassName());
	}

	/** J14: the QR button opens the business card, whose image is a readable QR code. */
	@Test
	public void qrBusinessCard() throws Exception {
		main = loggedIn("zhangsan", "123456");
		// The card is built from the intent the QR button started, so it gets the same extras.
		Activity card = Robolectric.buildActivity(QrBusinessCardActivity.class, clicked(R.id.iv_icon_wetown)).setup().get();
		Bitmap b = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_mycard_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		// Fills ARGB ints row by row with a stride equal to the width, which is the layout
		// RGBLuminanceSource expects.
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns luminance into black and white, then QRCodeReader decodes it.
		// decode throws when no code is found, which fails the test.
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		assertEquals("https://fir.im/example-app", read);
	}

	/** J15: ＋ opens the new-case menu, whose rows open the 审批 and 邮件 pages. */
	@Test
	public void newCaseOpensApprovalAndMail() throws Exception {
		main = loggedIn("zhangsan", "123456");
		Activity menu = Robolectric.buildActivity(NewCaseActivity.class, clicked(R.id.iv_addNewCase)).setup().get();
		menu.findViewById(R.id.rela_shenpi).performClick();
		// The page is built from the intent the 审批 row started.
		Activity page = Robolectric.buildActivity(Html5_Activity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("审批", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The WebView shadow records the last URL loaded, which shows the page loaded its address
		// rather than only receiving it.
		assertEquals("http://spsso.company.example", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		menu.findViewById(R.id.rela_email).performClick();
		// For the mail row, only the title extra is checked; no page is built.
		assertEquals("邮件", shadowOf(menu).getNextStartedActivity().getStringExtra("title"));
	}

	/** J16: the stock row opens the chart page with a time-stamped address and a loading dialog. */
	@Test
	public void stockRowOpensChart() throws Exception {
		main = loggedIn("zhangsan", "123456");
		Intent i = clicked(R.id.li_maintenance);
		assertEquals("股票", i.getStringExtra("title"));
		// The address must end in a query made of a date and a time, separated by one space.
		assertTrue(i.getStringExtra("addr").matches("http://image\\.sinajs\\.cn/newchart/hk_stock/min/01778\\.gif\\?\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(Robolectric.buildActivity(Html5_Activity.class, i).setup().get().isShowingLoading());
	}

	/** J17: the detailed map shows the branch markers. */
	@Test
	public void detailedMap() throws Exception {
		main = loggedIn("zhangsan", "123456");
		Activity detail = Robolectric.buildActivity(MapDetailActivity.class, clicked(R.id.re_detailmap)).setup().get();
		// The returned map is not used; waiting for the two region markers is the check.
		markers(((MapView) detail.findViewById(R.id.bmapsView)).getMap(), "华南区域", "华东区域");
	}

	/** J18: the door row opens the door screen. */
	@Test
	public void doorRowOpensDoorControl() throws Exception {
		main = loggedIn("zhangsan", "123456");
		assertEquals(DoorControlActivity.class.getName(), clicked(R.id.li_door_control).getComponent().getClassName());
	}
}
