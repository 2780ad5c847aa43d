/*
 * Robolectric tests of the door-access screen DoorControlActivity, run with several logged-in
 * users against shared data held in StandInServer, so one user's change shows up in another user's
 * lists. The helpers chain into one flow: door logs a user in and opens the screen, form opens the
 * apply or grant form and types a phone number, ensure sends it and reloads, authorizations
 * switches to the granter's list, tap clicks a row by its text and builds the screen it starts,
 * and closed passes a finished screen's result back to the screen below. rows renders each list
 * item as name, status and community text, and every list assertion compares those strings. Each
 * step reloads before reading rows, because replies arrive asynchronously.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.helper.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Door access (门禁, issue 8): lists, apply, grant, approve, details, revoke and re-grant, for both employees. */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the user in (after logging out whoever was in), opens 门禁 from the home tab's row, waits for its lists. */
	static DoorControlActivity door(String user) throws Exception {
		// Clearing the stored COOKIE before logging in keeps the previous user's cookie from being
		// sent for the next one.
		SharePreferenceHelper.setStringValue(RuntimeEnvironment.getApplication(), "COOKIE", null);
		MainActivity main = loggedIn(user, "123456");
		main.findViewById(R.id.li_door_control).performClick();
		// The screen is built from the intent the home row started, so it gets the same extras the
		// app passes.
		final DoorControlActivity d = Robolectric.buildActivity(DoorControlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The test waits for the initial load to finish and then reloads, so the rows reflect the
		// server's latest state.
		waitFor(() -> !d.isShowingLoading());
		reload(d);
		return d;
	}

	static ListView list(DoorControlActivity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.pullToRefershListView1)).getRefreshableView();
	}

	/** Pulls the list down and waits until the reload is done and any answer still on its way (an earlier load's) has landed. */
	static void reload(DoorControlActivity d) throws Exception {
		((PullToRefreshListView) d.findViewById(R.id.pullToRefershListView1)).onPullReleased(PullToRefreshBase.Mode.PULL_FROM_START);
		// The first child of the view at adapter position 0 is used as the refresh indicator, and
		// the reload counts as done once it stops being visible.
		final View header = ((ViewGroup) list(d).getAdapter().getView(0, null, null)).getChildAt(0);
		waitFor(() -> header.getVisibility() != View.VISIBLE);
		// A fixed extra 500 ms lets a reply still in flight from an earlier request land after the
		// indicator hides, so rows are not read from a list that is about to be replaced.
		final long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The rows as the user reads them: name, status, community. */
	static List<String> rows(DoorControlActivity d) {
		ListView l = list(d);
		List<String> r = new ArrayList<String>();
		// Header and footer views are counted in getCount, so the loop skips them on both ends.
		for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			// trim drops the trailing space when a row has no community, which gives rows such as
			// "陈七 未处理".
			r.add((((TextView) v.findViewById(R.id.tv_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_type)).getText() + " "
					+ ((TextView) v.findViewById(R.id.tv_community)).getText()).trim());
		}
		return r;
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		// The target class is checked before the screen is built, so a wrong target fails here and
		// not later.
		assertEquals(c.getName(), next.intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, next.intent).setup().get();
	}

	static <T extends Activity> T tap(DoorControlActivity d, String row, Class<T> c) {
		// The assertion message is the current row list, so a failure shows what was actually
		// listed.
		assertTrue(rows(d) + "", rows(d).contains(row));
		// The click position adds the header count back, because indices from rows exclude
		// headers.
		list(d).performItemClick(null, list(d).getHeaderViewsCount() + rows(d).indexOf(row), 0);
		return open(d, c);
	}

	/** Waits for the screen to close and hands its result to the one under it. */
	static void closed(Activity under, Activity screen) throws Exception {
		waitFor(screen::isFinishing);
		// receiveResult matches the finished screen's starting intent to its request and delivers
		// its result code and data to the screen below.
		shadowOf(under).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static void form(DoorControlActivity d, int button, String tel) {
		d.findViewById(button).performClick();
		// Both forms share the et_content field for the phone number.
		type(d, R.id.et_content, tel);
	}

	static void ensure(DoorControlActivity d) throws Exception {
		d.findViewById(R.id.btn_ensure).performClick();
		waitFor(() -> !d.isShowingLoading());
		reload(d);
	}

	static void authorizations(DoorControlActivity d) throws Exception {
		// The authorization list button appears only for users who can grant, so the test waits
		// for it to be shown.
		waitFor(() -> shown(d.findViewById(R.id.btn_authorization_list)));
		d.findViewById(R.id.btn_authorization_list).performClick();
		reload(d);
	}

	static List<String> history(Activity detail) throws Exception {
		final ListView l = (ListView) detail.findViewById(R.id.listview);
		// The test waits for more than one item, because item 0 is skipped.
		waitFor(() -> l.getCount() > 1);
		List<String> r = new ArrayList<String>();
		// Collection starts at position 1, so the first item is never read as a history status.
		for (int i = 1; i < l.getCount(); i++) r.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.tv_status)).getText().toString());
		return r;
	}

	@Test
	public void theScreenListsMyApplicationsOnlyAGranterHasTheSecondTabAndPullAndHelpWork() throws Exception {
		DoorControlActivity lisi = door("lisi");
		assertEquals("门禁", text(lisi, R.id.tv_title));
		assertTrue(rows(lisi).contains("张三 永久 彩悦花园"));
		// This user cannot grant, so the second tab stays hidden.
		assertFalse(shown(lisi.findViewById(R.id.btn_authorization_list)));
		// A second screen under the same login sends an application, and the first screen must
		// pick it up only after a reload.
		DoorControlActivity second = Robolectric.buildActivity(DoorControlActivity.class).setup().get();
		form(second, R.id.btn_apply_for, "13800000005");
		ensure(second);
		int before = rows(lisi).size();
		reload(lisi);
		assertEquals(before + 1, rows(lisi).size());
		// The newest entry comes first and is still pending, so it has no community.
		assertEquals("陈七 未处理", rows(lisi).get(0));
		lisi.findViewById(R.id.btn_help).performClick();
		Intent help = shadowOf(lisi).getNextStartedActivity();
		// The class, address, title and loading flag are joined into one string so that a single
		// assertion checks all four.
		assertEquals(SettingPolicyActivity.class.getName() + " file:///android_asset/doorcontrol_help.html 帮助 1", help.getComponent().getClassName()
				+ " " + help.getStringExtra("addr") + " " + help.getStringExtra("title") + " " + help.getIntExtra("isloading", 0));

		DoorControlActivity zs = door("zhangsan");
		// The user's own list is saved to compare after switching to the other tab and back.
		List<String> mine = rows(zs);
		authorizations(zs);
		assertTrue(rows(zs).contains("王五 未处理"));
		// Exactly one of the two tab buttons is marked selected at a time.
		assertTrue(zs.findViewById(R.id.btn_authorization_list).isSelected() && !zs.findViewById(R.id.btn_apply_lsit).isSelected());
		zs.findViewById(R.id.btn_apply_lsit).performClick();
		assertEquals(mine, rows(zs));
	}

	@Test
	public void anApplicationIsListedForMeAndShowsItsMemoToTheAuthoriser() throws Exception {
		DoorControlActivity lisi = door("lisi");
		form(lisi, R.id.btn_apply_for, "13800000001");
		assertEquals("申请 请输入授权人手机号", text(lisi, R.id.tv_title) + " " + ((TextView) lisi.findViewById(R.id.et_content)).getHint());
		type(lisi, R.id.et_memo, "请开通翠湖苑");
		int before = rows(lisi).size();
		ensure(lisi);
		assertEquals("门禁", text(lisi, R.id.tv_title));
		assertEquals(before + 1, rows(lisi).size());
		assertEquals("张三 未处理", rows(lisi).get(0));
		DoorControlActivity zs = door("zhangsan");
		authorizations(zs);
		assertEquals("李四 未处理", rows(zs).get(0));
		// The memo typed by the applicant appears on the granter's approve screen.
		assertEquals("请开通翠湖苑", text(tap(zs, "李四 未处理", DoorControlAuthorizationApproveActivity.class), R.id.tv_memo));
	}

	@Test
	public void aGrantOfEachDurationIsListedForBothAndWithoutACommunityNothingIsSent() throws Exception {
		DoorControlActivity zs = door("zhangsan");
		authorizations(zs);
		// The buttons and labels arrays are parallel, so index i pairs each duration button with
		// the status text it should produce.
		int[] buttons = {R.id.btn_forever, R.id.btn_1_year, R.id.btn_7_day, R.id.btn_1_day, R.id.btn_2_hour};
		String[] labels = {"永久", "1年", "7天", "1天", "2小时"};
		for (int i = 0; i < buttons.length; i++) {
			form(zs, R.id.btn_authorization, "13800000003");
			zs.findViewById(R.id.iv_left_arrow).performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
			zs.findViewById(buttons[i]).performClick();
			ensure(zs);
			// Each grant is inserted as the first row, so index 0 is always the grant just sent.
			assertEquals("王五 " + labels[i] + " 翠湖苑", rows(zs).get(0));
		}
		// The grantee sees the last grant sent, the 2小时 one.
		assertTrue(rows(door("wangwu")).contains("张三 2小时 翠湖苑"));
		DoorControlActivity lisi = door("lisi");
		form(lisi, R.id.btn_authorization, "13800000003");
		assertEquals("授权 请输入被授权人手机号", text(lisi, R.id.tv_title) + " " + ((TextView) lisi.findViewById(R.id.et_content)).getHint());
		lisi.findViewById(R.id.btn_ensure).performClick();
		// With no community chosen the form shows a toast and sends nothing.
		assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedApplicationShowsItsHistoryCallsTheAuthoriserAndIsSentAgain() throws Exception {
		DoorControlActivity ww = door("wangwu");
		form(ww, R.id.btn_apply_for, "13800000005");
		ensure(ww);
		DoorControlActivity cq = door("chenqi");
		authorizations(cq);
		DoorControlAuthorizationApproveActivity reply = tap(cq, "王五 未处理", DoorControlAuthorizationApproveActivity.class);
		// Rejecting finishes the reply screen, and closed hands its result to the list.
		reply.findViewById(R.id.btn_reject).performClick();
		closed(cq, reply);
		reload(cq);
		assertEquals("王五 已拒绝", rows(cq).get(0));
		ww = door("wangwu");
		DoorControlApplyforDetailActivity detail = tap(ww, "陈七 已拒绝", DoorControlApplyforDetailActivity.class);
		// History is listed newest first, so the rejection comes before the pending entry.
		assertEquals("[拒绝, 未批复]", history(detail).subList(0, 2).toString());
		assertEquals("申请详情 陈七 拒绝 再次申请", text(detail, R.id.txt_title) + " " + text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_status)
				+ " " + text(detail, R.id.btn_cancel));
		detail.findViewById(R.id.rl_tel).performClick();
		// The confirm dialog's OK starts ACTION_CALL with the granter's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000005", call.getAction() + " " + call.getData());
		// On a rejected application the cancel button reads 再次申请 and sends the application again,
		// so it reappears as pending.
		detail.findViewById(R.id.btn_cancel).performClick();
		closed(ww, detail);
		reload(ww);
		assertEquals("陈七 未处理", rows(ww).get(0));
	}

	@Test
	public void approvingGrantsTheChosenDurationOnBothSides() throws Exception {
		DoorControlActivity zl = door("zhaoliu");
		form(zl, R.id.btn_apply_for, "13800000005");
		ensure(zl);
		DoorControlActivity cq = door("chenqi");
		authorizations(cq);
		DoorControlAuthorizationApproveActivity reply = tap(cq, "赵六 未处理", DoorControlAuthorizationApproveActivity.class);
		// The approve screen shows the community carried by the application.
		assertEquals("批复 静安雅居", text(reply, R.id.tv_title) + " " + text(reply, R.id.tv_community));
		// The duration is chosen before passing, and both sides then show 1天.
		reply.findViewById(R.id.btn_1_day).performClick();
		reply.findViewById(R.id.btn_pass).performClick();
		closed(cq, reply);
		reload(cq);
		assertEquals("赵六 1天 静安雅居", rows(cq).get(0));
		assertEquals("陈七 1天 静安雅居", rows(door("zhaoliu")).get(0));
	}

	@Test
	public void aRevokedGrantExpiresForBothCanBeAskedForAgainAndARegrantMakesItValidAgain() throws Exception {
		DoorControlActivity zs = door("zhangsan");
		authorizations(zs);
		// No community is picked here, yet the row is expected to show 彩悦花园 with the 2小时 duration.
		form(zs, R.id.btn_authorization, "13800000004");
		ensure(zs);
		DoorControlAuthorizationDetailActivity detail = tap(zs, "赵六 2小时 彩悦花园", DoorControlAuthorizationDetailActivity.class);
		assertEquals("2小时", history(detail).get(0));
		assertEquals("授权详情 赵六 通过 取消授权", text(detail, R.id.txt_title) + " " + text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_status)
				+ " " + text(detail, R.id.btn_cancel));
		// On an active grant the cancel button revokes it.
		detail.findViewById(R.id.btn_cancel).performClick();
		closed(zs, detail);
		reload(zs);
		// A revoked grant keeps its community and changes its status to 已失效.
		assertTrue(rows(zs).contains("赵六 已失效 彩悦花园"));
		DoorControlActivity zl = door("zhaoliu");
		DoorControlApplyforDetailActivity mine = tap(zl, "张三 已失效 彩悦花园", DoorControlApplyforDetailActivity.class);
		assertEquals("授权详情 已失效 再次申请", text(mine, R.id.txt_title) + " " + text(mine, R.id.tv_status) + " " + text(mine, R.id.btn_cancel));
		mine.findViewById(R.id.btn_cancel).performClick();
		closed(zl, mine);
		reload(zl);
		assertEquals("张三 未处理", rows(zl).get(0));
		zs = door("zhangsan");
		authorizations(zs);
		detail = tap(zs, "赵六 已失效 彩悦花园", DoorControlAuthorizationDetailActivity.class);
		// On an expired grant the same button opens the approve screen as a re-grant instead of
		// revoking, with 2小时 preselected.
		detail.findViewById(R.id.btn_cancel).performClick();
		DoorControlAuthorizationApproveActivity again = open(detail, DoorControlAuthorizationApproveActivity.class);
		assertEquals("再次授权 彩悦花园", text(again, R.id.tv_title) + " " + text(again, R.id.tv_community));
		assertTrue(again.findViewById(R.id.btn_2_hour).isSelected());
		again.findViewById(R.id.btn_7_day).performClick();
		again.findViewById(R.id.btn_ensure).performClick();
		// The results are handed down in order: first from the re-grant screen to the detail
		// screen, then from the detail screen to the list.
		closed(detail, again);
		closed(zs, detail);
		reload(zs);
		assertEquals("赵六 7天 彩悦花园", rows(zs).get(0));
		assertEquals("张三 7天 彩悦花园", rows(door("zhaoliu")).get(0));
	}

	@Test
	public void anAuthorizationListTheServerNoLongerHasLeavesNoRowsBehind() throws Exception {
		DoorControlActivity lisi = door("lisi");
		form(lisi, R.id.btn_apply_for, "13800000005");
		ensure(lisi);
		DoorControlActivity cq = door("chenqi");
		authorizations(cq);
		assertFalse(rows(cq).isEmpty());
		// The test reads StandInServer's private static db field by reflection to delete records
		// directly.
		java.lang.reflect.Field db = StandInServer.class.getDeclaredField("db");
		db.setAccessible(true);
		JsonArray all = ((JsonObject) db.get(null)).getAsJsonArray("authorizations");
		List<JsonElement> gone = new ArrayList<JsonElement>();
		// Edits to the shared array happen while holding the StandInServer class lock, so they do
		// not interleave with other code that holds that lock.
		synchronized (StandInServer.class) {
			// Matches are collected first and removed afterwards, so the array is not changed
			// while it is being iterated.
			for (JsonElement e : all) if ("1005".equals(e.getAsJsonObject().get("fromid").getAsString())) gone.add(e);
			for (JsonElement e : gone) all.remove(e);
		}
		try {
			reload(cq);
			assertEquals(0, rows(cq).size());
		} finally {
			synchronized (StandInServer.class) {
				for (JsonElement e : gone) all.add(e);
			}
		}
	}

	@Test
	public void aRefusedSendKeepsTheFormOpenAndBackOrTheMaskClosesIt() throws Exception {
		DoorControlActivity lisi = door("lisi");
		form(lisi, R.id.btn_apply_for, "13900000000");
		ensure(lisi);
		// A number the server rejects shows its toast and leaves the apply form open.
		assertEquals("该手机号不是本公司员工 申请", ShadowToast.getTextOfLatestToast() + " " + text(lisi, R.id.tv_title));
		type(lisi, R.id.et_content, "13800000003");
		ensure(lisi);
		assertEquals("王五没有授权权限", ShadowToast.getTextOfLatestToast());
		// Back with a form open closes only the form, not the activity.
		lisi.onBackPressed();
		assertEquals("门禁", text(lisi, R.id.tv_title));
		assertFalse(lisi.isFinishing());
		form(lisi, R.id.btn_authorization, "13800000003");
		lisi.findViewById(R.id.iv_masking).performClick();
		// Tapping the mask closes the form and empties the phone field, which is why the expected
		// string ends in a space.
		assertEquals("门禁 ", text(lisi, R.id.tv_title) + " " + text(lisi, R.id.et_content));
		lisi.onBackPressed();
		// A second back with no form open finishes the activity.
		assertTrue(lisi.isFinishing());
	}
}
