/*
 * Drives the red-packet transfer hub end to end under Robolectric, using the login and overview
 * helpers of RedpacketsRecordsTest. Each test opens the hub from the overview's withdraw button,
 * taps one of the three flow rows and works the resulting screen by typing, clicking and waiting.
 * Every click that starts a screen is followed by building that activity from the intent the
 * shadow captured, so steps must run in click order. Toasts and dialog titles are the outcome
 * signals: helpers reset the shadow toast before an action and wait for a new one, so toast()
 * reads the last action's message. Balances are checked again by reopening the hub from the same
 * overview after each payment.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static com.melrivex.colourlifepmnew.activity.RedpacketsRecordsTest.*;
import static org.junit.Assert.*;
import static standin.AppHost.inner;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInContacts;

/** Issue 10: the transfer hub and its three flows (to a colleague, to the 彩之云 account, to a bank card), from the overview. */
@RunWith(RobolectricTestRunner.class)
public class RedpacketsFlowsTest {
	/**
	 * Returns the hub only once its balance text is filled and its flow list holds at least three
	 * rows, so callers can tap any flow at once.
	 */
	static RedpacketsMainActivity hub(RedpacketsBonusMainActivity overview) throws Exception {
		RedpacketsMainActivity hub = loaded(open(overview, R.id.btn_withdraw, RedpacketsMainActivity.class), R.id.tv_balance);
		waitRows(list(hub, R.id.lv_flows), 3);
		return hub;
	}

	/**
	 * The row picks the flow: row 0 starts the share screen, rows 1 and 2 the transfer screen, as
	 * the first test asserts.
	 */
	static <T extends android.app.Activity> T flow(RedpacketsMainActivity hub, int row, Class<T> cls) {
		return tap(hub, list(hub, R.id.lv_flows), row, cls);
	}

	/**
	 * Null from a reset until the app shows a new toast.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void clickForToast(View v) throws Exception {
		// Without the reset the wait could end at once on a toast left by an earlier step, and the
		// caller's assertion would read a stale message.
		ShadowToast.reset();
		v.performClick();
		waitFor(() -> toast() != null);
	}

	/** Taps 确定, answers the pay-password dialog that follows and waits for the outcome; returns the dialog's title. */
	static String pay(final RedpacketsTransferMainActivity t, String password) throws Exception {
		// The same reset lets the final wait stop only on the toast this payment produces.
		ShadowToast.reset();
		t.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is itself an AlertDialog, so it is excluded to make the wait stop on
			// the password prompt rather than a loading spinner.
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The password goes into the first EditText found inside the dialog's window.
		inner(d.getWindow().getDecorView(), EditText.class).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> toast() != null);
		// The title tells whether the dialog set a new pay password or asked for the existing one,
		// which the colleague and account tests assert.
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void hubShowsTheBalanceAndThreeFlowsEachStartedWithTheBalance() throws Exception {
		// For each row the loop checks its title, the activity class it starts, the transferTo
		// extra (colleague, czy, bank) and the balance extra, which must equal the hub's displayed
		// balance within 0.001.
		RedpacketsBonusMainActivity o = overview("zhangsan");
		RedpacketsMainActivity hub = hub(o);
		assertEquals(text(o, R.id.tv_balance), text(hub, R.id.tv_balance));
		ListView flows = list(hub, R.id.lv_flows);
		String[] titles = {"给同事发饭票", "转到悦邻账户", "提现到我的银行卡"}, to = {"colleague", "czy", "bank"};
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], cell(flows, i, R.id.tv_title));
			// The click only queues an intent, which is read rather than built, so the hub stays
			// current for the next row.
			flows.performItemClick(row(flows, i), i, 0);
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals((i == 0 ? RedpacketsShareMainActivity.class : RedpacketsTransferMainActivity.class).getName(), next.getComponent().getClassName());
			assertEquals(to[i], next.getStringExtra("transferTo"));
			assertEquals(amount(hub, R.id.tv_balance), next.getDoubleExtra("balance", 0), 0.001);
		}
		assertEquals("提现到银行卡将扣除个人所得税", cell(flows, 2, R.id.tv_describe));
		RedpacketsTransferMainActivity bank = flow(hub, 2, RedpacketsTransferMainActivity.class);
		assertEquals("提现到我的银行卡", text(bank, R.id.title_name));
		assertEquals("可用余额：" + text(hub, R.id.tv_balance) + "元", text(bank, R.id.tv_balance));
	}

	@Test
	public void sendingToAColleagueFindsThemSetsThePayPasswordFirstAndMovesTheMoney() throws Exception {
		// Read before sending so the receiver's balance can later be expected to be exactly 10
		// higher.
		double receiverBefore = amount(overview("lisi"), R.id.tv_balance);
		RedpacketsBonusMainActivity o = overview("wangwu");
		RedpacketsMainActivity hub = hub(o);
		double before = amount(hub, R.id.tv_balance);
		final RedpacketsShareMainActivity share = flow(hub, 0, RedpacketsShareMainActivity.class);
		type(share, R.id.edt_colleague_info, "13800000009");
		// An unknown mobile ends in the lookup-failure toast and leaves the OA info panel hidden.
		waitFor(() -> ShadowToast.showedToast("无法获取oa信息"));
		assertFalse(shown(share.findViewById(R.id.ll_oa_info)));

		// Registers a contacts provider under the com.android.contacts authority, so the picker
		// has one contact to list.
		Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
		share.findViewById(R.id.imgbtn_contact).performClick();
		IntentForResult pick = shadowOf(share).getNextStartedActivityForResult();
		RedpacketsContactsActivity contacts = Robolectric.buildActivity(RedpacketsContactsActivity.class, pick.intent).setup().get();
		ListView people = list(contacts, R.id.contacts_listView_contact);
		waitRows(people, 1);
		assertEquals(1, rows(people));
		TextView name = (TextView) row(people, 0).findViewById(R.id.contacts_item_name);
		assertEquals("同事李四", name.getText().toString());
		name.performClick();
		// The picker's result is fed back by hand because both activities were built separately;
		// the share screen then fills the mobile and looks up the OA user.
		shadowOf(share).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		waitFor(() -> shown(share.findViewById(R.id.ll_oa_info)));
		assertEquals("13800000002", text(share, R.id.edt_colleague_info));
		assertEquals("lisi", text(share, R.id.tv_oa_username));

		RedpacketsTransferMainActivity send = open(share, R.id.btn_next, RedpacketsTransferMainActivity.class);
		assertEquals("李四  OA：lisi\n13800000002", text(send, R.id.tv_target));
		type(send, R.id.edt_amount, "10");
		type(send, R.id.edt_note, "谢谢");
		// This account's first payment shows the set-password dialog instead of the password
		// prompt.
		assertEquals("设置支付密码", pay(send, "135790"));
		assertEquals("发红包成功", toast());
		assertTrue(send.isFinishing());
		// Reopening the hub from the same overview reloads the balance, which must be 10 lower.
		hub = hub(o);
		assertEquals(before - 10, amount(hub, R.id.tv_balance), 0.001);

		RedpacketsShareMainActivity again = flow(hub, 0, RedpacketsShareMainActivity.class);
		ListView recent = list(again, R.id.lv_share_history);
		waitRows(recent, 1);
		// Both pulls past the end add no rows and end with the "暂无数据" toast, so the one recent
		// entry is the whole list.
		for (int i = 0; i < 2; i++) {
			pullUp(again, R.id.lv_share_history, recent);
			assertEquals("暂无数据", toast());
		}
		assertEquals("李四", cell(recent, 0, R.id.tv_title));
		// Tapping a recent entry opens the transfer screen with the same target text as the first
		// send.
		assertEquals("李四  OA：lisi\n13800000002", text(tap(again, recent, 0, RedpacketsTransferMainActivity.class), R.id.tv_target));
		RedpacketsHistoryActivity history = open(again, R.id.right_text, RedpacketsHistoryActivity.class);
		// The payment appears on the expend tab as -10.00元 with the note as its detail.
		check(history, R.id.rb_expend);
		ListView sent = list(history, R.id.tab_content);
		waitRecords(sent, 1);
		assertEquals("-10.00元", cell(sent, 0, R.id.money));
		assertEquals("谢谢", cell(sent, 0, R.id.detail));

		// Logging in as the receiver shows the 10 added and a receive row in the ledger.
		RedpacketsBonusMainActivity receiver = overview("lisi");
		assertEquals(receiverBefore + 10, amount(receiver, R.id.tv_balance), 0.001);
		RedpacketsRecordActivity ledger = open(receiver, R.id.tv_balance_detail, RedpacketsRecordActivity.class);
		ListView received = list(ledger, R.id.tab_content);
		waitRecords(received, 1);
		assertEquals("收到同事饭票", cell(received, 0, R.id.detail));
		assertEquals("+10.00元", cell(received, 0, R.id.money));
	}

	@Test
	public void transferToTheCzyAccountFindsAndBindsTheCustomerRefusesAWrongPasswordAndIsListed() throws Exception {
		RedpacketsBonusMainActivity o = overview("lisi");
		RedpacketsMainActivity hub = hub(o);
		double before = amount(hub, R.id.tv_balance);
		final RedpacketsTransferMainActivity czy = flow(hub, 1, RedpacketsTransferMainActivity.class);
		type(czy, R.id.edt_czy_mobile, "13900000002");
		czy.findViewById(R.id.btn_query).performClick();
		// The customer lookup answers asynchronously; the target text stays empty until it does.
		waitFor(() -> !text(czy, R.id.tv_target).isEmpty());
		assertEquals("刘芳\n翠湖苑", text(czy, R.id.tv_target));
		type(czy, R.id.edt_amount, "20");
		// Submitting before binding is refused with a toast and no password dialog.
		clickForToast(czy.findViewById(R.id.btn_submit));
		assertEquals("请先绑定悦邻账户", toast());
		clickForToast(czy.findViewById(R.id.btn_bind));
		assertEquals("绑定成功", toast());
		// A wrong password keeps the screen open; only the second payment finishes it and removes
		// 20 from the balance.
		assertEquals("请输入支付密码", pay(czy, "000000"));
		assertEquals("密码错误", toast());
		assertFalse(czy.isFinishing());
		pay(czy, "666666");
		assertEquals("转账成功", toast());
		assertTrue(czy.isFinishing());
		hub = hub(o);
		assertEquals(before - 20, amount(hub, R.id.tv_balance), 0.001);

		final RedpacketsTransferMainActivity next = flow(hub, 1, RedpacketsTransferMainActivity.class);
		// The transfer records are opened from a fresh transfer screen's right title text; the new
		// row shows -20.00元.
		RedpacketsTransferCZYRecordActivity records = open(next, R.id.right_text, RedpacketsTransferCZYRecordActivity.class);
		ListView l = list(records, R.id.transfer_czy_list);
		waitRows(l, 1);
		assertEquals("-20.00元", cell(l, 0, R.id.money));
		type(next, R.id.edt_czy_mobile, "13900000002");
		next.findViewById(R.id.btn_query).performClick();
		waitFor(() -> !text(next, R.id.tv_target).isEmpty());
		// The bind toast is not asserted here; the wait only ensures the bind answered before
		// unbinding.
		clickForToast(next.findViewById(R.id.btn_bind));
		clickForToast(next.findViewById(R.id.btn_unbind));
		assertEquals("解绑成功", toast());
	}

	@Test
	public void withdrawalBindsACardShowsTheAmountAfterTaxRefusesTooMuchIsListedAndTheCardDeleted() throws Exception {
		RedpacketsBonusMainActivity o = overview("lisi");
		RedpacketsMainActivity hub = hub(o);
		double before = amount(hub, R.id.tv_balance);
		final RedpacketsTransferMainActivity bank = flow(hub, 2, RedpacketsTransferMainActivity.class);
		final Spinner cards = (Spinner) bank.findViewById(R.id.sp_card), banks = (Spinner) bank.findViewById(R.id.sp_bank);
		// Waits for the bank spinner's four choices and the card adapter; n is the number of cards
		// already bound, so the new card lands at index n.
		waitFor(() -> banks.getCount() == 4 && cards.getAdapter() != null);
		final int n = cards.getCount();
		banks.setSelection(1);
		type(bank, R.id.edt_card_holder, "李四");
		// Typed with spaces; the withdrawal detail later shows the number without them.
		type(bank, R.id.edt_card_num, "6222 0200 1234 5678 901");
		clickForToast(bank.findViewById(R.id.btn_bind_card));
		assertEquals("绑定成功", toast());
		waitFor(() -> cards.getCount() == n + 1);
		cards.setSelection(n);
		type(bank, R.id.edt_amount, "1000");
		// 1000 gives an arrival of 960.00, 40 less after the tax deduction; 100 below gives
		// 100.00, no deduction at that amount.
		waitFor(() -> text(bank, R.id.tv_real_money).equals("实到金额：960.00元"));
		type(bank, R.id.edt_amount, "5000");
		// 5000 is above the balance: the password dialog still opens, and the payment is then
		// refused with "余额不足".
		pay(bank, "666666");
		assertEquals("余额不足", toast());
		type(bank, R.id.edt_amount, "100");
		waitFor(() -> text(bank, R.id.tv_real_money).equals("实到金额：100.00元"));
		pay(bank, "666666");
		assertEquals("提现成功", toast());
		hub = hub(o);
		assertEquals(before - 100, amount(hub, R.id.tv_balance), 0.001);

		final RedpacketsTransferMainActivity next = flow(hub, 2, RedpacketsTransferMainActivity.class);
		RedpacketsWithdrawRecordActivity records = open(next, R.id.right_text, RedpacketsWithdrawRecordActivity.class);
		ListView l = list(records, R.id.redpackets_record_list);
		waitRows(l, 1);
		// Both pulls add nothing and end with "暂无更多数据", so the single withdrawal is the whole
		// list.
		for (int i = 0; i < 2; i++) {
			pullUp(records, R.id.redpackets_record_list, l);
			assertEquals("暂无更多数据", toast());
		}
		// The detail shows the bank picked at spinner position 1, the card number without spaces
		// and the pending status.
		RedpacketsWithdrawRecordDetailActivity detail = tap(records, l, 0, RedpacketsWithdrawRecordDetailActivity.class);
		assertEquals("100.00", text(detail, R.id.tv_pay_amount));
		assertEquals("100.00", text(detail, R.id.tv_real_money));
		assertEquals("中国建设银行", text(detail, R.id.tv_bank_name));
		assertEquals("6222020012345678901", text(detail, R.id.tv_card_num));
		assertEquals("处理中", text(detail, R.id.tv_status_name));

		final Spinner left = (Spinner) next.findViewById(R.id.sp_card);
		// The card bound earlier is still at index n on a fresh screen; deleting it brings the
		// count back to n.
		waitFor(() -> left.getCount() == n + 1);
		left.setSelection(n);
		clickForToast(next.findViewById(R.id.btn_delete_card));
		assertEquals("删除成功", toast());
		waitFor(() -> left.getCount() == n);
	}
}
