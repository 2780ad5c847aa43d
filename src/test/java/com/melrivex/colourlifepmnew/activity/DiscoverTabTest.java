/*
 * Robolectric tests that drive each row of the Discover tab from a logged-in MainActivity and
 * check the screen that row starts. tap logs in, switches to the tab and returns the intent of the
 * activity started next. scan builds on tap: it first writes a QR image of the chosen text into
 * the app's files directory under CaptureActivity.FRAME_FILE, then expects the capture screen to
 * finish during setup and start the given screen class. text and dialogText read labels from an
 * activity or from the latest dialog, and waitFor, loggedIn and shown come from AppTestSupport.
 */
package com.melrivex.colourlifepmnew.activity;

import static com.melrivex.colourlifepmnew.activity.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
	/** Logs in and taps the row of the Discover (发现) tab; returns the intent of the screen it starts. */
	private static Intent tap(String user, int row) throws Exception {
		// Every user in these tests logs in with the same password.
		MainActivity main = loggedIn(user, "123456");
		main.findViewById(R.id.linearlayout_03).performClick();
		// Idling the main looper runs the work the tab click posted, so found_fragment is shown
		// before the assertion reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main.findViewById(R.id.found_fragment)));
		main.findViewById(row).performClick();
		// Only the intent is returned and the request code is dropped, so callers build the next
		// screen from it themselves.
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** Holds a QR of the text before the camera, taps 扫一扫 and opens the screen the scanner hands the text to. */
	private static <T extends Activity> T scan(String user, String text, Class<T> screen) throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		FileOutputStream out = new FileOutputStream(new File(c.getFilesDir(), CaptureActivity.FRAME_FILE));
		// The image is 400 pixels with a white background. The PNG quality of 100 has no effect
		// because PNG is lossless.
		EncodingHandler.createQRCode(text, 400, Color.WHITE).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = tap(user, R.id.saoyisao);
		// The scan row must start CaptureActivity; any other target fails here before the image is
		// used.
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// setup runs create, start and resume, and the capture screen is expected to have finished
		// within them.
		assertTrue(capture.isFinishing());
		Intent next = shadowOf(capture).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The target screen is built from the scanner's own intent, so it receives whatever extras
		// the scanner attached.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// With no dialog or no such view this yields an empty string instead of throwing, so
		// waitFor conditions can call startsWith before any dialog exists.
		View v = d == null ? null : d.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	@Test
	public void scanningADoorTheEmployeeMayOpenNamesTheDoorAndOpensIt() throws Exception {
		final ScanResultDoorOpenActivity door = scan("zhangsan", "door:1011-01", ScanResultDoorOpenActivity.class);
		// The test polls until the screen has closed itself and the door name has been filled in,
		// because both happen after asynchronous replies.
		waitFor(() -> door.isFinishing() && text(door, R.id.tv_name).length() > 0);
		assertEquals("深圳市福田区彩悦路88号彩悦花园东门", text(door, R.id.tv_name));
		// Only the prefix is compared, because the rest of the toast reports an elapsed time that
		// varies between runs.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("本次開門執行耗時"));
	}

	@Test
	public void scanningADoorTheEmployeeMayNotOpenShowsTheRefusalAndAnyButtonCloses() throws Exception {
		final ScanResultDoorOpenActivity door = scan("chenqi", "door:1011-01", ScanResultDoorOpenActivity.class);
		// The refusal dialog and the door name can arrive in either order, so the test waits for
		// both.
		waitFor(() -> dialogText(R.id.dialog_content).startsWith("您没有") && text(door, R.id.tv_name).length() > 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(door.getString(R.string.attention), dialogText(R.id.dialog_title));
		assertEquals("您没有彩悦花园东门的开门权限，请先申请授权", dialogText(R.id.dialog_content));
		// Only the cancel button is visible, labelled with the confirm string; clicking it is the
		// single way out and finishes the screen.
		assertFalse(shown(d.findViewById(R.id.dialog_button_ok)));
		assertEquals(door.getString(R.string.btn_Ensure), dialogText(R.id.dialog_button_cancel));
		assertEquals("深圳市福田区彩悦路88号彩悦花园东门", text(door, R.id.tv_name));
		assertFalse(door.isFinishing());
		d.findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(door.isFinishing());
	}

	@Test
	public void aRefusalArrivingAfterTheDoorScreenWasLeftShowsNoDialog() throws Exception {
		loggedIn("chenqi", "123456");
		// The screen is only created, not resumed, and gets the qrcode extra directly, so no
		// scanning is involved.
		final ScanResultDoorOpenActivity door = Robolectric.buildActivity(ScanResultDoorOpenActivity.class,
				new Intent().putExtra("qrcode", "door:1011-01")).create().get();
		// Back is pressed before the server's answer can arrive, so the refusal lands on a screen
		// that is already leaving.
		door.findViewById(R.id.lin_back).performClick();
		final long end = System.currentTimeMillis() + 2000;
		// The test waits at least 2000 ms and until the name has arrived, which gives the late
		// refusal time to land.
		waitFor(() -> System.currentTimeMillis() > end && text(door, R.id.tv_name).length() > 0);
		// dialogText returns an empty string when no dialog exists, so this passes both with no
		// dialog and with a dialog showing other text.
		assertFalse(dialogText(R.id.dialog_content).startsWith("您没有"));
	}

	@Test
	public void scanningOtherTextShowsItOnTheResultScreen() throws Exception {
		ScanResultActivity result = scan("zhangsan", "https://example.com/扫一扫?a=1", ScanResultActivity.class);
		// The expected title keeps its trailing space exactly as the screen sets it.
		assertEquals("扫描结果 ", text(result, R.id.tv_title));
		assertEquals("https://example.com/扫一扫?a=1", text(result, R.id.tv_result));
		result.findViewById(R.id.lin_back).performClick();
		assertTrue(result.isFinishing());
		// Result code 0 is Activity.RESULT_CANCELED, so leaving by back reports no result.
		assertEquals(0, shadowOf(result).getResultCode());
	}

	@Test
	public void takingAPhotoAsksForTheSystemCamera() throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, tap("zhangsan", R.id.Taking).getAction());
	}

	@Test
	public void searchOpensTheSearchPageInTheBrowser() throws Exception {
		Intent intent = tap("zhangsan", R.id.search);
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
		assertEquals("https://www.baidu.com/", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aShakeIsAnsweredOnceASecondAndAGentleMoveIsNot() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// setup registers the screen's sensor listener, which the next assertion checks.
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, tap("zhangsan", R.id.shake)).setup().get();
		assertTrue(shadowOf(sensors).hasListener(shake));
		// The readings have magnitudes of about 10.4 (close to gravity), 31.6 and 36.3. The test
		// expects a count of one after all three, so two strong readings arriving back to back are
		// counted once.
		float[][] moves = {{3, 2, 9.8f}, {30, 0, 9.8f}, {0, 35, 9.8f}};
		for (float[] m : moves) shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, m).build());
		assertEquals("摇到了！（第1次）", text(shake, R.id.tv_shake));
		assertEquals("摇到了！", ShadowToast.getTextOfLatestToast());
		// Sleeping 1100 ms takes the next reading past the one-second window, so the same strong
		// reading counts a second time.
		Thread.sleep(1100);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, moves[2]).build());
		assertEquals("摇到了！（第2次）", text(shake, R.id.tv_shake));
	}

	@Test
	public void nearbyMovesTheMapToTheDeviceOnceItHasAFix() throws Exception {
		Intent intent = tap("zhangsan", R.id.nearby);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled before the screen is created, so it is available when
		// the screen starts asking for locations.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MultyLocationActivity nearby = Robolectric.buildActivity(MultyLocationActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AMap map = ((MapView) nearby.findViewById(R.id.bmapsView)).getMap();
		// Before any fix arrives the map carries no markers.
		assertTrue(map.getMapScreenMarkers().isEmpty());
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(22.5431);
		here.setLongitude(114.0579);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		// simulateLocation hands the fix to registered listeners, and idling runs any callbacks
		// they post.
		shadowOf(Looper.getMainLooper()).idle();
		// A tolerance of 1e-3 degrees allows for rounding between the fix and the camera target.
		assertEquals(22.5431, map.getCameraPosition().target.latitude, 1e-3);
		assertEquals(114.0579, map.getCameraPosition().target.longitude, 1e-3);
		// Exactly one marker is expected once the fix is in.
		assertEquals(1, map.getMapScreenMarkers().size());
	}
}
