package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.entity.ContactPerson;
import com.lantebex.app.entity.HomeContactOrgEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.ContactService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.SwipeListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInContacts;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
	MainActivity main;
	SwipeListView frequent;

	@Before
	public void contactsTab() throws Exception {
		main = loggedIn("zhangsan", "123456");
		main.findViewById(R.id.linearlayout_02).performClick();
		frequent = (SwipeListView) main.findViewById(R.id.contact_fragment);
		shadowOf(Looper.getMainLooper()).idle();
		// More than two rows are needed because the tests read rows 1 and 2.
		waitFor(() -> frequent.getCount() > 2 && "彩管家集团".equals(text(main, R.id.tv_structure)));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView l, int i) {
		View v = l.getAdapter().getView(i, null, l);
		// A row view is either a plain TextView or a layout holding tv_name, and both cases are
		// read.
		return ((TextView) (v instanceof TextView ? v : v.findViewById(R.id.tv_name))).getText().toString();
	}

	static void click(ListView l, int i) {
		// Passes the adapter's own item id, so listeners that look at the id see the real value.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, l.getAdapter().getItemId(i));
	}

	static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Sends DOWN, nine MOVEs and UP, spaced 20 ms apart and evenly interpolated over ten steps. On
	 * a 1000 px wide list, going from 0.9 to 0.2 of the width moves 70 px per step.
	 */
	static void touch(View v, float x1, float x2, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE
					: MotionEvent.ACTION_UP, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
	}

	static void dialogOk() {
		// Confirms the most recent dialog, such as the confirmation shown before a call.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
	}

	// Puts a colleague back into zhangsan's frequent contacts on the server (undoing a test's change) and waits.
	void refrequent(String contact) throws Exception {
		final String[] done = {null};
		GetOneRecordListener<String> l = new GetOneRecordListener<String>() {
			public void onFinish(String m) {
				done[0] = m;
			}

			public void onFailed(String m) {
				done[0] = m;
			}
		};
		// "1001" is the logged-in account's id, also used below to read its search history.
		new ContactService(main).putFrequentContact("1001", contact, l);
		// Both callbacks set the marker, so the wait ends on success or failure alike.
		waitFor(() -> done[0] != null);
	}

	@Test
	public void tabShowsRootOrgDepartmentAndFrequentContactsAndASwipedRowDeletesOne() throws Exception {
		assertEquals("物业服务部", text(main, R.id.tv_my_department));
		assertTrue(shown(main.findViewById(R.id.tv_common_contact)));
		int rows = frequent.getCount();
		assertEquals("李四", row(frequent, 1));
		View first = frequent.getChildAt(1);
		// Swipes row 1 left, from 90% to 20% of the width; the row must scroll by exactly the
		// right view's width, which reveals its delete button.
		touch(frequent, frequent.getWidth() * 0.9f, frequent.getWidth() * 0.2f, first.getTop() + 10, first.getTop() + 10);
		assertEquals(frequent.getRightViewWidth(), first.getScrollX());
		first.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> frequent.getCount() == rows - 1);
		assertNotEquals("李四", row(frequent, 1));
		// Restores the deleted contact, then checks that no log line carried the login cookie.
		refrequent("1002");
		assertNoTokenLogged();
	}

	@Test
	public void orgTreeDrillsDownGoesBackByBreadcrumbAndOpensAColleague() throws Exception {
		main.findViewById(R.id.rl_my_department).performClick();
		HomeContactOrgEntity mine = (HomeContactOrgEntity) shadowOf(main).getNextStartedActivity().getSerializableExtra("homeContactOrgEntity");
		// The my-department row passes the user's own org entity: id 12, its name and type "org".
		assertEquals("12 物业服务部 org", mine.getId() + " " + mine.getName() + " " + mine.getType());
		main.findViewById(R.id.rl_structure).performClick();
		HomeContactOrgActivity org = open(main, HomeContactOrgActivity.class);
		ListView list = (ListView) org.findViewById(R.id.listview_org);
		// Each click on row 0 goes down one level. After two steps the breadcrumb has 5 children,
		// and clicking child 2 goes back one level and leaves 3.
		waitFor(() -> list.getCount() == 2 && "财务部".equals(row(list, 1)));
		click(list, 0);
		waitFor(() -> "工程部".equals(row(list, 1)));
		click(list, 0);
		waitFor(() -> "李四".equals(row(list, 1)));
		ViewGroup header = (ViewGroup) org.findViewById(R.id.lin_contact_header);
		assertEquals(5, header.getChildCount());
		assertEquals("物业服务部", ((TextView) header.getChildAt(4)).getText().toString());
		header.getChildAt(2).performClick();
		waitFor(() -> "工程部".equals(row(list, 1)));
		assertEquals(3, header.getChildCount());
		click(list, 0);
		waitFor(() -> "李四".equals(row(list, 1)));
		click(list, 1);
		Intent detail = shadowOf(org).getNextStartedActivity();
		assertEquals(HomeContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("uid"));
		// Back from the org screen returns RESULT_OK.
		org.findViewById(R.id.lin_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
	}

	@Test
	public void searchShowsHitsKeepsTheKeywordInHistoryAndClearsIt() throws Exception {
		main.findViewById(R.id.lin_search).performClick();
		HomeContactSearchActivity search = open(main, HomeContactSearchActivity.class);
		ListView hits = (ListView) search.findViewById(R.id.listview_result), history = (ListView) search.findViewById(R.id.listview_history);
		// Typing alone runs the search, with no button. Clearing the field hides the hits and
		// shows the history holding the keyword. Tapping a history entry refills the field and
		// searches again. The last history row clears the history, so the stored list for 1001
		// ends empty.
		type(search, R.id.edit_search, "wang");
		waitFor(() -> shown(hits) && hits.getCount() == 1);
		assertEquals("王五", row(hits, 0));
		click(hits, 0);
		assertEquals("1003", open(search, HomeContactDetailActivity.class).getIntent().getStringExtra("uid"));
		type(search, R.id.edit_search, "");
		assertFalse(shown(hits));
		assertTrue(shown(search.findViewById(R.id.lin_history)));
		assertEquals("wang", row(history, 0));
		click(history, 0);
		assertEquals("wang", text(search, R.id.edit_search));
		waitFor(() -> shown(hits) && hits.getCount() == 1);
		type(search, R.id.edit_search, "");
		click(history, history.getCount() - 1);
		assertFalse(shown(search.findViewById(R.id.lin_history)));
		assertTrue(SharePreferenceHelper.getContactSearchHistoryList(search, "1001").isEmpty());
	}

	@Test
	public void detailCallsTextsMailsRecordsAFrequentContactAndTogglesTheStar() throws Exception {
		// The colleague at row 2 is opened. When the result comes back to the main screen, that
		// colleague shows at row 1 of the reloaded frequent list, and refrequent restores the
		// contact that dropped out.
		assertEquals("王五", row(frequent, 2));
		click(frequent, 2);
		HomeContactDetailActivity detail = open(main, HomeContactDetailActivity.class);
		waitFor(() -> "王五(wangwu)".equals(text(detail, R.id.tv_name)));
		assertEquals("13800000003 工程部 维修工程师", text(detail, R.id.tv_mobile) + " " + text(detail, R.id.tv_department) + " " + text(detail, R.id.tv_job));
		assertTrue(detail.findViewById(R.id.iv_gender).isSelected());
		detail.findViewById(R.id.ivbtn_tel).performClick();
		// With no landline only "暂无电话" is shown, while the mobile needs the dialog confirmed
		// before ACTION_CALL starts.
		assertEquals("暂无电话", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ivbtn_mobile).performClick();
		dialogOk();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000003", call.getAction() + " " + call.getData());
		detail.findViewById(R.id.lin_sms).performClick();
		assertEquals("smsto:13800000003", shadowOf(detail).getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.lin_email).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent mailTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		// Email goes through a chooser whose wrapped intent is SENDTO with a mailto address.
		assertEquals(Intent.ACTION_SENDTO + " mailto:wangwu@brightvale.example", mailTo.getAction() + " " + mailTo.getData());
		View star = detail.findViewById(R.id.ivbtn_collection);
		assertFalse(star.isSelected());
		star.performClick();
		// Each star toggle waits for the loading indicator to clear, so the server call has ended
		// before the next click.
		waitFor(() -> star.isSelected() && !detail.isShowingLoading());
		star.performClick();
		waitFor(() -> !star.isSelected() && !detail.isShowingLoading());
		detail.findViewById(R.id.lin_back).performClick();
		shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		waitFor(() -> "王五".equals(row(frequent, 1)));
		refrequent("1002");
	}

	@Test
	public void phoneContactsAreSortedUnderLetterHeadersTheSideBarJumpsAndARowCalls() throws Exception {
		// Serves the seeded contacts under the system contacts authority.
		Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
		main.findViewById(R.id.rl_mobile_contact).performClick();
		SelectFriendFromContactsActivity picker = open(main, SelectFriendFromContactsActivity.class);
		ListView list = ((StickyListHeadersListView) picker.findViewById(R.id.import_new_member_contacts_lists)).getWrappedList();
		// Reads the private handler by reflection so the test can spin until the read result is
		// queued for the main thread or loading has already ended.
		java.lang.reflect.Field f = SelectFriendFromContactsActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		Handler read = (Handler) f.get(picker);
		while (picker.isShowingLoading() && !read.hasMessages(0)) Thread.sleep(5);
		// The address book is read and its result waits for the main thread: the rows the list view knows are all there is.
		if (picker.isShowingLoading()) assertEquals(0, list.getAdapter().getCount());
		// Every seeded contact must end up in the list.
		waitFor(() -> list.getCount() == StandInContacts.SEED.length);
		String letters = "", headers = "";
		for (int i = 0; i < list.getCount(); i++) {
			letters += ((ContactPerson) list.getItemAtPosition(i)).getPinyin();
			TextView h = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
			if (h != null) headers += h.getText();
		}
		char[] sorted = letters.toCharArray();
		Arrays.sort(sorted);
		assertEquals(new String(sorted), letters);
		// The pinyin letters must be in char order, so "#" (0x23) comes before "A" (0x41). Headers
		// appear once per run: collapsing repeats turns "##AAB" into "#AB".
		assertTrue(letters.startsWith("#AB"));
		assertEquals(letters.replaceAll("(.)\\1+", "$1"), headers);
		View bar = picker.findViewById(R.id.sidrbar);
		// 22.5 / 27 of the height is the middle of slot 22 when the bar is split into 27 equal
		// slots; the list must then jump to the first W contact.
		float w = bar.getHeight() * 22.5f / 27;
		touch(bar, 5, 5, w, w);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(letters.indexOf('W'), list.getFirstVisiblePosition());
		click(list, 1);
		HomePhoneContactDetailActivity person = open(picker, HomePhoneContactDetailActivity.class);
		assertTrue(person.getIntent().getBooleanExtra("isHasPhoto", false));
		assertEquals("Alice Brown +8613755556666", text(person, R.id.tv_name) + " " + text(person, R.id.tv_mobile));
		person.findViewById(R.id.lin_tel).performClick();
		dialogOk();
		assertEquals("tel:+8613755556666", shadowOf(person).getNextStartedActivity().getData().toString());
	}

	@Test
	public void thePickerStartedForAResultFromTheDoorFormReturnsTheNumber() throws Exception {
		// Started for a result from the door form, the picker finishes on the first tap, and the
		// number it returns lands in the form's et_content.
		Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
		DoorControlActivity door = Robolectric.buildActivity(DoorControlActivity.class).setup().get();
		door.findViewById(R.id.btn_apply_for).performClick();
		door.findViewById(R.id.btn_contact).performClick();
		Intent request = shadowOf(door).getNextStartedActivityForResult().intent;
		SelectFriendFromContactsActivity picker = Robolectric.buildActivity(SelectFriendFromContactsActivity.class, request).setup().get();
		// Without a calling activity the picker would not see that it was started for a result.
		shadowOf(picker).setCallingActivity(door.getComponentName());
		ListView list = ((StickyListHeadersListView) picker.findViewById(R.id.import_new_member_contacts_lists)).getWrappedList();
		waitFor(() -> list.getCount() > 0);
		click(list, 0);
		assertTrue(picker.isFinishing());
		shadowOf(door).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("12345", text(door, R.id.et_content));
	}

	@Test
	public void myGroupsIsTheNotYetOpenScreen() {
		main.findViewById(R.id.rl_my_group).performClick();
		HomeContactMyGroupActivity groups = open(main, HomeContactMyGroupActivity.class);
		assertEquals("我的群组 我的群组功能暂未开放", text(groups, R.id.tv_title) + " " + text(groups, R.id.textview));
	}

	@Test
	public void anEmptyAddressBookAndAnUnknownColleagueShowTheirMessages() throws Exception {
		main.findViewById(R.id.rl_mobile_contact).performClick();
		SelectFriendFromContactsActivity picker = open(main, SelectFriendFromContactsActivity.class);
		waitFor(() -> !picker.isShowingLoading() && ShadowToast.getTextOfLatestToast() != null);
		assertEquals(picker.getString(R.string.isnull_addressbook), ShadowToast.getTextOfLatestToast());
		HomeContactDetailActivity nobody = Robolectric.buildActivity(HomeContactDetailActivity.class,
				new Intent(main, HomeContactDetailActivity.class).putExtra("uid", "9999")).setup().get();
		waitFor(() -> !nobody.isShowingLoading());
		assertEquals("该联系人不存在", ShadowToast.getTextOfLatestToast());
		// For an unknown uid, the star starts no loading and email only reports that no address
		// exists.
		nobody.findViewById(R.id.ivbtn_collection).performClick();
		nobody.findViewById(R.id.lin_email).performClick();
		assertFalse(nobody.isShowingLoading());
		assertEquals("暂无邮箱", ShadowToast.getTextOfLatestToast());
	}
}
