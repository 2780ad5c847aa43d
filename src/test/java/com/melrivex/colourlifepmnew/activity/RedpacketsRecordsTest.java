/*
 * Shared helpers and tests for the red-packet overview and the screens reached from it: team and
 * personal bonus records, the balance ledger and the colleague history. Helpers log in through
 * AppTestSupport, open screens by clicking a view and building the activity from the intent its
 * shadow captured, and read list rows by asking the adapter for a view, shifted past header views.
 * Anything that loads asynchronously is awaited with waitFor on a condition, such as non-empty
 * text, a row count or a toast, rather than by idling once. RedpacketsFlowsTest reuses these
 * helpers, and send here reuses its hub, flow and pay helpers.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static com.melrivex.colourlifepmnew.activity.RedpacketsFlowsTest.*;
import static org.junit.Assert.*;
import static standin.AppHost.inner;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the red-packet overview, bonus records, the ledger and the colleague history, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class RedpacketsRecordsTest {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Each call consumes one queued intent, so screens must be opened in the order their
		// clicks queued them.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup takes the new activity through create, start and resume with the captured intent.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return started(from, cls);
	}

	/** The logged-in main screen with the home tab, its own start-up screens drained. */
	static MainActivity main(String account) throws Exception {
		MainActivity main = loggedIn(account, "123456");
		while (shadowOf(main).getNextStartedActivity() != null);
		return main;
	}

	/** The overview as the home tab's balance row opens it, once its amounts arrived. */
	static RedpacketsBonusMainActivity overview(String account) throws Exception {
		// Each call logs in again and builds a new main screen, so the overview reflects the
		// current server-side balance.
		return loaded(open(main(account), R.id.linear_reabag, RedpacketsBonusMainActivity.class), R.id.tv_balance);
	}

	static <T extends Activity> T loaded(final T a, final int id) throws Exception {
		// Empty text serves as the not-loaded-yet signal for the given view.
		waitFor(() -> !text(a, id).isEmpty());
		return a;
	}

	static double amount(Activity a, int id) {
		// Keeps only digits and dots: "可用余额：960.00元" gives 960.0, while "-10.00元" gives 10.0, so
		// the sign is dropped.
		return Double.parseDouble(text(a, id).replaceAll("[^\\d.]", ""));
	}

	static ListView list(Activity a, int id) {
		// The id may belong to a wrapper such as a pull-to-refresh view; the ListView inside it is
		// returned.
		return inner(a.findViewById(id), ListView.class);
	}

	static int rows(ListView lv) {
		// Counts data rows only and 0 while no adapter is set; an adapter of 12 items with one
		// header and no footer gives 11.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int row) {
		// Rows are counted from the first data row; a null convertView makes the adapter build a
		// fresh view, so what is on screen does not matter.
		return lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
	}

	static String cell(ListView lv, int row, int id) {
		return ((TextView) row(lv, row).findViewById(id)).getText().toString();
	}

	static <T extends Activity> T tap(Activity from, ListView lv, int row, Class<T> cls) {
		// The position includes headers, matching what a real tap hands to the item-click
		// listener.
		lv.performItemClick(row(lv, row), row + lv.getHeaderViewsCount(), 0);
		return started(from, cls);
	}

	static void waitRows(final ListView lv, final int n) throws Exception {
		waitFor(() -> rows(lv) >= n);
	}

	/** Waits for n rows of a ledger or history list (an empty one shows one row with its message). */
	static void waitRecords(final ListView lv, final int n) throws Exception {
		// An empty ledger or history shows one message row without a money view, so requiring it
		// on row 0 tells real records from that placeholder.
		waitFor(() -> rows(lv) >= n && row(lv, 0).findViewById(R.id.money) != null);
	}

	/** Pulls the list up past its end and waits for the toast the load ends with, if any, or for more rows. */
	static void pullUp(Activity a, int id, final ListView lv) throws Exception {
		// Counted before the pull so the wait can recognise rows added by it.
		final int before = rows(lv);
		ShadowToast.reset();
		// Calling onPullReleased with PULL_FROM_END starts the end-of-list load as a user's
		// release would.
		inner(a.findViewById(id), PullToRefreshBase.class).onPullReleased(PullToRefreshBase.Mode.PULL_FROM_END);
		waitFor(() -> rows(lv) > before || ShadowToast.getTextOfLatestToast() != null);
	}

	static void check(Activity a, int radio) {
		a.findViewById(radio).performClick();
		// Idling runs the tab switch's posted work before returning; loads it starts are awaited
		// separately.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void overviewFromTheHomeRowAndTheMeTabShowsOrganisationBalanceAndTeamBonus() throws Exception {
		// The overview is reached two ways, from the home tab's balance row and from the me tab's
		// entry, and both show the same amounts.
		MainActivity main = main("zhangsan");
		RedpacketsBonusMainActivity o = loaded(open(main, R.id.linear_reabag, RedpacketsBonusMainActivity.class), R.id.tv_balance);
		assertEquals("我所在的组织：深圳分公司", text(o, R.id.tv_dept));
		assertEquals("960.00", text(o, R.id.tv_balance));
		assertEquals("1000.00", text(o, R.id.tv_team_bonus_balance));
		main.findViewById(R.id.linearlayout_05).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		o = loaded(open(main, R.id.rl_my_redpackets, RedpacketsBonusMainActivity.class), R.id.tv_balance);
		assertEquals("960.00", text(o, R.id.tv_balance));
		assertEquals("1000.00", text(o, R.id.tv_team_bonus_balance));
	}

	@Test
	public void bonusRecordsListMonthsAndAMonthShowsItsItemsOrTheServersMessage() throws Exception {
		RedpacketsBonusMainActivity o = overview("zhangsan");
		// The team and personal record screens are one activity, told apart here by their titles.
		BonusRecordActivity team = open(o, R.id.tv_team_bonus_detail, BonusRecordActivity.class);
		ListView months = list(team, R.id.list_bonus_record);
		waitRows(months, 3);
		assertEquals("团队奖金记录", text(team, R.id.title_name));
		assertEquals("2015年11月", cell(months, 0, R.id.tv_date));
		assertEquals("560.00", cell(months, 0, R.id.tv_increase));
		assertEquals("60.00", cell(months, 0, R.id.tv_decrease));
		assertEquals("500.00", cell(months, 0, R.id.tv_total_bonus));
		BonusRecordDetailActivity month = tap(team, months, 0, BonusRecordDetailActivity.class);
		ListView items = list(month, R.id.list_bonus_record);
		waitRows(items, 2);
		assertTrue(shown(month.findViewById(R.id.tv_top_date)));
		assertEquals("2015年11月", text(month, R.id.tv_top_date));
		assertEquals("安全检查扣款", cell(items, 1, R.id.detail));
		assertEquals("-60.00", cell(items, 1, R.id.money));
		// A month with no items shows the server's message in tv_no_data and hides the list.
		final BonusRecordDetailActivity empty = tap(team, months, 2, BonusRecordDetailActivity.class);
		waitFor(() -> !text(empty, R.id.tv_no_data).isEmpty());
		assertEquals("2015年9月暂无团队红包明细", text(empty, R.id.tv_no_data));
		assertFalse(shown(list(empty, R.id.list_bonus_record)));

		BonusRecordActivity personal = open(o, R.id.tv_personal_bonus_detail, BonusRecordActivity.class);
		months = list(personal, R.id.list_bonus_record);
		waitRows(months, 2);
		assertEquals("个人奖金记录", text(personal, R.id.title_name));
		assertEquals("2015年10月", cell(months, 1, R.id.tv_date));
		assertEquals("300.00", cell(months, 1, R.id.tv_increase));
		assertFalse(shown(row(months, 1).findViewById(R.id.ll_decrease)));
		month = tap(personal, months, 1, BonusRecordDetailActivity.class);
		items = list(month, R.id.list_bonus_record);
		waitRows(items, 2);
		assertTrue(shown(month.findViewById(R.id.tv_top_date)));
		assertFalse(shown(month.findViewById(R.id.tv_no_data)));
		assertEquals("全勤奖励", cell(items, 1, R.id.detail));
		assertEquals("20.00", cell(items, 1, R.id.money));
	}

	@Test
	public void ledgerShowsBothTabsWithTotalsAndAnExpendRowOpensItsDetail() throws Exception {
		RedpacketsRecordActivity ledger = open(overview("zhangsan"), R.id.tv_balance_detail, RedpacketsRecordActivity.class);
		ListView receive = list(ledger, R.id.tab_content);
		// Waits for four real records before reading the balance and the receive total.
		waitRecords(receive, 4);
		loaded(ledger, R.id.balance);
		assertEquals("960.00", text(ledger, R.id.balance));
		assertEquals("总收入：1110.00元!", text(ledger, R.id.total));
		assertEquals("+50.00元", cell(receive, 0, R.id.money));
		check(ledger, R.id.rb_expend);
		ListView expend = list(ledger, R.id.tab_content);
		// Each tab has its own list, which is why the list is looked up again after switching.
		assertNotSame(receive, expend);
		waitRecords(expend, 3);
		// Switching away and back keeps the expend tab at three rows rather than loading them a
		// second time.
		check(ledger, R.id.rb_receive);
		check(ledger, R.id.rb_expend);
		assertEquals(3, rows(expend));
		assertEquals("总支出：150.00元!", text(ledger, R.id.total));
		String kind = cell(expend, 0, R.id.detail), money = cell(expend, 0, R.id.money);
		assertTrue(money.matches("-\\d+\\.\\d\\d元"));
		RedpacketsRecordDetailActivity detail = tap(ledger, expend, 0, RedpacketsRecordDetailActivity.class);
		assertEquals("红包支出详情", text(detail, R.id.title_name));
		assertEquals(kind, text(detail, R.id.typename));
		assertEquals(money, text(detail, R.id.sum));
		assertTrue(text(detail, R.id.sn).startsWith("HB"));
	}

	@Test
	public void ledgerPagesUpTenRowsAtATimeSaysWhenNoMoreAndShowsTheEmptyTab() throws Exception {
		final RedpacketsRecordActivity ledger = open(overview("zhaoliu"), R.id.tv_balance_detail, RedpacketsRecordActivity.class);
		// The first load of this account ends with the no-more toast even though ten rows arrive.
		waitFor(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		ListView receive = list(ledger, R.id.tab_content);
		waitRecords(receive, 10);
		assertEquals(10, rows(receive));
		assertEquals("总收入：1860.00元!", text(ledger, R.id.total));
		assertEquals("+210.00元", cell(receive, 0, R.id.money));
		// The first pull adds two rows, making 12, and the second adds none and repeats the toast.
		pullUp(ledger, R.id.tab_content, receive);
		assertEquals(12, rows(receive));
		assertEquals("+100.00元", cell(receive, 11, R.id.money));
		pullUp(ledger, R.id.tab_content, receive);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(receive));
		check(ledger, R.id.rb_expend);
		ListView expend = list(ledger, R.id.tab_content);
		assertEquals(ledger.getString(R.string.RedpacketsRecordActivity_emptyMsgExpend), cell(expend, 0, R.id.text));
		assertEquals("总支出：0.00元!", text(ledger, R.id.total));
		// Tapping the empty tab's message row starts no activity.
		expend.performItemClick(row(expend, 0), 1, 0);
		assertNull(shadowOf(ledger).getNextStartedActivity());
	}

	@Test
	public void ledgerAndColleagueHistoryOutliveBeingRecreated() throws Exception {
		// Called only to log the account in; the main screen is not used.
		main("zhangsan");
		for (Class<? extends Activity> c : java.util.Arrays.asList(RedpacketsRecordActivity.class, RedpacketsHistoryActivity.class)) {
			// recreate destroys and rebuilds the activity; both tabs must still load records
			// afterwards.
			Activity a = Robolectric.buildActivity(c).setup().recreate().get();
			waitRecords(list(a, R.id.tab_content), 1);
			check(a, R.id.rb_expend);
			waitRecords(list(a, R.id.tab_content), 1);
		}
	}

	/** Sends 1.00 to the colleague of the mobile through the hub, as the user does. */
	static void send(RedpacketsBonusMainActivity o, String mobile, String password) throws Exception {
		// Typing the mobile alone starts the lookup; waiting for the OA panel makes btn_next open
		// the transfer with a found target.
		final RedpacketsShareMainActivity share = flow(hub(o), 0, RedpacketsShareMainActivity.class);
		type(share, R.id.edt_colleague_info, mobile);
		waitFor(() -> shown(share.findViewById(R.id.ll_oa_info)));
		RedpacketsTransferMainActivity t = open(share, R.id.btn_next, RedpacketsTransferMainActivity.class);
		type(t, R.id.edt_amount, "1");
		pay(t, password);
	}

	@Test
	public void aTabThatCameBackEmptyShowsOnItsNextPullWhatWasSentSince() throws Exception {
		RedpacketsBonusMainActivity o = overview("chenqi");
		ShadowToast.reset();
		// Ledger and history are built directly, and the wait for three toasts lets their first
		// loads end before any money moves.
		RedpacketsRecordActivity ledger = Robolectric.buildActivity(RedpacketsRecordActivity.class).setup().get();
		RedpacketsHistoryActivity history = Robolectric.buildActivity(RedpacketsHistoryActivity.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		send(o, "13800000002", "135790");
		send(overview("lisi"), "13800000005", "666666");
		// Logging back in lets the still-open screens load as this account again.
		main("chenqi");
		int[] tabs = {R.id.rb_expend, R.id.rb_receive, R.id.rb_expend};
		String[] money = {"-1.00元", "+1.00元", "-1.00元"};
		// Each pull on an old screen must now show the 1.00 moved since: sent on the ledger's
		// expend tab, received and sent on the history tabs.
		for (int i = 0; i < 3; i++) {
			Activity a = i == 0 ? ledger : history;
			check(a, tabs[i]);
			inner(a.findViewById(R.id.tab_content), PullToRefreshBase.class).onPullReleased(PullToRefreshBase.Mode.PULL_FROM_END);
			waitRecords(list(a, R.id.tab_content), 1);
			assertEquals(money[i], cell(list(a, R.id.tab_content), 0, R.id.money));
		}
	}

	@Test
	public void colleagueHistoryShowsItsTwoTabsPagesAndOpensEachRowsDetail() throws Exception {
		// History is reached through the share screen's right title text, as a user reaches it.
		RedpacketsMainActivity hub = open(overview("zhangsan"), R.id.btn_withdraw, RedpacketsMainActivity.class);
		waitRows(list(hub, R.id.lv_flows), 3);
		RedpacketsShareMainActivity share = tap(hub, list(hub, R.id.lv_flows), 0, RedpacketsShareMainActivity.class);
		RedpacketsHistoryActivity history = open(share, R.id.right_text, RedpacketsHistoryActivity.class);
		ListView receive = list(history, R.id.tab_content);
		waitRecords(receive, 1);
		loaded(history, R.id.balance);
		// Unlike the ledger, the history hides the total line.
		assertFalse(shown(history.findViewById(R.id.total)));
		assertEquals("+50.00元", cell(receive, 0, R.id.money));
		assertEquals("辛苦了", cell(receive, 0, R.id.detail));
		RedpacketsHistoryDetailActivity detail = tap(history, receive, 0, RedpacketsHistoryDetailActivity.class);
		assertEquals("明细", text(detail, R.id.title_name));
		assertEquals("李四", text(detail, R.id.tv_name));
		assertEquals("lisi", text(detail, R.id.tv_oa));
		assertEquals("13800000002", text(detail, R.id.tv_mobile));
		assertEquals("+50.00元", text(detail, R.id.tv_money));
		// The receive tab has one record; a pull adds nothing and ends with the no-more toast.
		pullUp(history, R.id.tab_content, receive);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(receive));
		check(history, R.id.rb_expend);
		ListView expend = list(history, R.id.tab_content);
		waitRecords(expend, 1);
		assertEquals("-20.00元", cell(expend, 0, R.id.money));
		detail = tap(history, expend, 0, RedpacketsHistoryDetailActivity.class);
		assertEquals("王五", text(detail, R.id.tv_name));
		assertEquals("wangwu", text(detail, R.id.tv_oa));
		assertEquals("请你喝咖啡", text(detail, R.id.tv_note));
	}
}
