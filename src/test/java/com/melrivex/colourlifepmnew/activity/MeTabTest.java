/*
 * Exercises the 我 tab of MainActivity and the screens it opens: profile text, avatar change from
 * the album through the crop screen, and the bind, invite, downloads and settings rows. It also
 * covers the logout confirmation, the password-change rules, the about screen and the image
 * viewer. Gallery is registered under MediaStore's authority, so the album pick resolves to a file
 * the test writes; its static path must be set before the query. meTab logs in, empties the
 * started-intent queue and opens the tab, so later intent checks see only what each test's taps
 * cause.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
	/** The device's gallery: every picture row carries the file path in _data. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider. A null path gives
		 * a row whose _data is null.
		 */
		static String path;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection and selection, and always answers the same single-row
		 * cursor.
		 */
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public String getType(Uri u) { return "image/jpeg"; }
		/**
		 * Writes are not supported: insert gives null, and delete and update report 0 rows.
		 */
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static MainActivity meTab(String account) throws Exception {
		MainActivity main = loggedIn(account, "123456");
		while (shadowOf(main).getNextStartedActivity() != null);
		// The fifth bottom-bar item opens the tab.
		main.findViewById(R.id.linearlayout_05).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main.findViewById(R.id.my_fragment)));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row and opens the screen it started, which must be of the given class. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		// If the row started nothing, next is null and the line below throws, failing the test.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void meTabShowsNameAndJobAndPersonalInfo() throws Exception {
		MainActivity main = meTab("zhangsan");
		assertEquals("张三", text(main, R.id.tv_name));
		assertEquals("物业经理", text(main, R.id.tv_job));
		PersonalMessageActivity info = open(main, R.id.rl_personal_message, PersonalMessageActivity.class);
		assertEquals("个人信息", text(info, R.id.tv_title));
		assertEquals("张三", text(info, R.id.txt_name));
		assertEquals("物业经理", text(info, R.id.txt_job));
		// Only the first three and last four digits of the mobile number are shown.
		assertEquals("138****0001", text(info, R.id.txt_mobile));
		assertEquals("zhangsan@brightvale.example", text(info, R.id.txt_email));
	}

	/** Taps the avatar, picks a red picture from the album and submits the crop screen; checks the avatar shows the crop. */
	private static void changeAvatarFromAlbum(Activity host, int avatarId) throws Exception {
		ImageView avatar = (ImageView) host.findViewById(avatarId);
		avatar.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
		IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the pick with a content URI under external images. The registered Gallery
		// resolves it to the written file.
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		ClipingActivity clip = Robolectric.buildActivity(ClipingActivity.class, crop.intent).setup().get();
		// The looper is run so the crop screen can load the picture before submit is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		clip.findViewById(R.id.btn_submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
		// The crop result carries a file path in data. It is decoded and compared pixel by pixel
		// with the avatar.
		String cropped = shadowOf(clip).getResultIntent().getStringExtra("data");
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(cropped)));
		int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		// The centre pixel must still read as red after JPEG compression: red above 200 and green
		// below 60.
		assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
	}

	@Test
	public void avatarOfMeTabAndPersonalInfoTakesTheAlbumPictureThroughTheCropScreen() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "album-photo.jpg");
		// A solid red 600 by 400 picture, saved as JPEG at quality 90 in external storage.
		Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		red.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Gallery.path = picture.getPath();
		// Registering under MediaStore.AUTHORITY routes the album lookup to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = meTab("zhangsan");
		changeAvatarFromAlbum(main, R.id.iv_icon);
		// The same flow runs on the personal info screen's avatar.
		changeAvatarFromAlbum(open(main, R.id.rl_personal_message, PersonalMessageActivity.class), R.id.iv_icon);
	}

	@Test
	public void bindColourOpensThePortalWithOpenIdAndToken() throws Exception {
		final MainActivity main = meTab("zhangsan");
		main.findViewById(R.id.rl_bind_colour).performClick();
		final Intent[] page = new Intent[1];
		// The intent is stored inside the condition, because each check takes it from the queue.
		waitFor(() -> (page[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Html5_Activity.class.getName(), page[0].getComponent().getClassName());
		assertEquals("绑定彩之云", page[0].getStringExtra("title"));
		// openID and accessToken must each be one or more word characters.
		assertTrue(page[0].getStringExtra("addr").matches("http://portal\\.example/bindCustomer\\?openID=\\w+&accessToken=\\w+"));
		// The default of -1 tells a missing extra apart from the expected 0.
		assertEquals(0, page[0].getIntExtra("isloading", -1));
	}

	@Test
	public void inviteOpensTheInvitePage() throws Exception {
		InviteRegisterActivity invite = open(meTab("zhangsan"), R.id.rl_invative, InviteRegisterActivity.class);
		assertEquals("邀请同事", text(invite, R.id.tv_title));
		invite.findViewById(R.id.lin_back).performClick();
		assertTrue(invite.isFinishing());
	}

	@Test
	public void downloadsListTheDownloadedFilesAndOfferToInstallAnApk() throws Exception {
		File dir = new File(Constant.DOWNLOAD_DIRECT);
		// A 1-byte apk and a 3000-byte text file. Their size texts are compared with Formatter, so
		// the device's own format is matched.
		dir.mkdirs();
		File apk = new File(dir, "metab-update.apk"), notes = new File(dir, "metab-notes.txt");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(1);
		out.close();
		out = new FileOutputStream(notes);
		out.write(new byte[3000]);
		out.close();
		try {
			DownloadManagerActivity downloads = open(meTab("zhangsan"), R.id.rl_downloaded, DownloadManagerActivity.class);
			ListView list = (ListView) downloads.findViewById(R.id.listview);
			int apkRow = -1, notesRow = -1;
			// Rows are built through the adapter, so rows off screen are counted too.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString(), size = ((TextView) row.findViewById(R.id.tv_size)).getText().toString();
				if (name.equals(apk.getName())) { apkRow = i; assertEquals(Formatter.formatFileSize(downloads, 1), size); }
				if (name.equals(notes.getName())) { notesRow = i; assertEquals(Formatter.formatFileSize(downloads, 3000), size); }
			}
			assertTrue(apkRow >= 0 && notesRow >= 0);
			list.performItemClick(null, notesRow, notesRow);
			// Tapping a file that is not an apk starts nothing.
			assertNull(shadowOf(downloads).getNextStartedActivity());
			// Tapping the apk asks to install that exact file with the package-archive type.
			list.performItemClick(null, apkRow, apkRow);
			Intent install = shadowOf(downloads).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			// Both files are removed even when an assertion fails, so the download folder does not
			// leak into other tests.
			apk.delete();
			notes.delete();
		}
	}

	@Test
	public void settingsShowsItsNotYetOpenScreen() throws Exception {
		HomeContactMyGroupActivity settings = open(meTab("zhangsan"), R.id.rl_setting, HomeContactMyGroupActivity.class);
		assertEquals("设置", text(settings, R.id.tv_title));
		assertEquals("设置功能暂未开放", text(settings, R.id.textview));
	}

	@Test
	public void logoutAsksFirstAndCancelKeepsTheSession() throws Exception {
		MainActivity main = meTab("zhangsan");
		main.findViewById(R.id.tv_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定退出", ((TextView) confirm.findViewById(R.id.dialog_title)).getText().toString());
		confirm.findViewById(R.id.dialog_button_cancel).performClick();
		// Cancel closes the dialog, keeps the login and starts nothing.
		assertFalse(confirm.isShowing());
		assertTrue(SharePreferenceHelper.IsLogin(main));
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.tv_logout).performClick();
		// OK clears the login and starts the login screen for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		assertFalse(SharePreferenceHelper.IsLogin(main));
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** Logs in on a fresh login screen; true when it was accepted. */
	private static boolean login(String account, String password) throws Exception {
		final AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		type(screen, R.id.edit_mobile, account);
		type(screen, R.id.edit_pwd, password);
		screen.findViewById(R.id.btn_login).performClick();
		// The loading state ending marks an answer. A finishing screen means the login was
		// accepted.
		waitFor(() -> !screen.isShowingLoading());
		return screen.isFinishing();
	}

	@Test
	public void changePasswordChecksEachRuleThenLoginNeedsTheNewPassword() throws Exception {
		final MainActivity main = loggedIn("wangwu", "123456");
		final AccountChangePswActivity screen = Robolectric.buildActivity(AccountChangePswActivity.class).setup().get();
		assertEquals("修改密码", text(screen, R.id.tv_title));
		// Each row is the old password, the new one and the expected toast. The cases are an empty
		// or 5-character old password, a wrong old password, a 5- or 17-character new password,
		// and a new one equal to the old. The lengths bracket the 6 to 16 range.
		String[][] refused = { { "", "654321", "请输入6-16位的旧密码" }, { "12345", "654321", "请输入6-16位的旧密码" },
				{ "1234567", "654321", "请输入正确旧密码" }, { "123456", "12345", "请输入6-16位的新密码" },
				{ "123456", "12345678901234567", "请输入6-16位的新密码" }, { "123456", "123456", "新密码不能与旧密码相同" } };
		for (String[] c : refused) {
			type(screen, R.id.edit_oldpsw, c[0]);
			type(screen, R.id.edit_newpsw, c[1]);
			screen.findViewById(R.id.btn_change_psw).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cases leaves the loading state on.
		assertFalse(screen.isShowingLoading());
		try {
			type(screen, R.id.edit_oldpsw, "123456");
			type(screen, R.id.edit_newpsw, "654321");
			screen.findViewById(R.id.btn_change_psw).performClick();
			waitFor(() -> screen.isFinishing());
			// The remembered password follows the change, so a later stored-login restart uses the
			// new one.
			assertEquals("654321", SharePreferenceHelper.GetRememberEntity(screen).getPsw());
			assertFalse(login("wangwu", "123456"));
			assertTrue(login("wangwu", "654321"));
		} finally {
			// Puts the account back to 123456 whether the change succeeded or not. done is set on
			// either answer, so the wait also ends on a failure.
			final boolean[] done = new boolean[1];
			new AccountService(main).changePassword("wangwu", "123456", new PostRecordResponseListener() {
				public void onFinish(String s) { done[0] = true; }
				public void onFailed(String s) { done[0] = true; }
			});
			waitFor(() -> done[0]);
		}
		// Proves the restore worked, so other tests can still log in with 123456.
		assertTrue(login("wangwu", "123456"));
	}

	@Test
	public void aboutShowsTheVersionAndOffersToCallTheHotline() throws Exception {
		AboutWeiTownActivity about = Robolectric.buildActivity(AboutWeiTownActivity.class).setup().get();
		assertEquals("关于彩管家", text(about, R.id.tv_title));
		assertEquals("1.0", text(about, R.id.txt_versionsnum));
		about.findViewById(R.id.txt_tel).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		// The dialog title is the call string followed by the hotline number.
		assertEquals(about.getString(R.string.call) + "4000000000", ((TextView) call.findViewById(R.id.dialog_title)).getText().toString());
		call.findViewById(R.id.dialog_button_ok).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		// OK dials straight away with ACTION_CALL and a tel: URI for the same number.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void imageViewerShowsThePictureOfItsUrlAndClosesOnTap() throws Exception {
		server();
		final ImageViewZoomActivity viewer = Robolectric.buildActivity(ImageViewZoomActivity.class,
				new Intent().putExtra("imageurl", "http://www.service.example/avatars/1003.png")).setup().get();
		final ImageView image = (ImageView) viewer.findViewById(R.id.div_main);
		// The image counts as loaded only when it holds a bitmap 96 pixels wide.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
		// The image view is laid out square.
		assertEquals(image.getLayoutParams().width, image.getLayoutParams().height);
		// A tap anywhere on the outer layout closes the viewer.
		viewer.findViewById(R.id.linearlayout).performClick();
		assertTrue(viewer.isFinishing());
	}
}
