// Stand-in for the device and its launcher: Robolectric hosts the app. It starts the stand-in server, launches the
// manifest's MAIN/LAUNCHER activity as Android does, follows every activity the app starts (and hands results back),
// plays the steps given in -Dsteps ("click id; type id text; item id position; pull id (pull-to-refresh up);
// swipe pager-id page; drag id x1 y1 x2 y2 (a finger drag, pixels in the view); back;
// wait seconds; frame text (a QR of the text becomes the camera's frame); shake (a shake of the device)";
// ids may also be android ones: button1, custom), and writes a PNG and the text of each screen reached under target/screens/.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	final List<Activity> stack = new ArrayList<Activity>();
	final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	final List<Integer> requests = new ArrayList<Integer>();
	int shot;
	String lastToast;

	@Test
	public void run() throws Exception {
		StandInServer.start();
		Robolectric.setupContentProvider(StandInContacts.class, "com.android.contacts");
		Application app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(22.5431);
		here.setLongitude(114.0579);
		LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		SensorManager sensors = (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(launch, -1);
		settle(2);
		for (String step : System.getProperty("steps", "").split(";")) {
			String[] w = step.trim().split(" +", 3);
			if (w[0].isEmpty()) continue;
			System.out.println("step: " + step.trim());
			if (w[0].equals("wait")) {
				settle(Double.parseDouble(w[1]));
				continue;
			}
			if (w[0].equals("frame")) {
				FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), CaptureActivity.FRAME_FILE));
				EncodingHandler.createQRCode(step.trim().substring(5).trim(), 400, Color.WHITE).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				continue;
			}
			View root = root();
			if (w[0].equals("back")) {
				Dialog d = ShadowDialog.getLatestDialog();
				for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
					KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
					if (d != null && d.isShowing()) d.dispatchKeyEvent(key);
					else top().dispatchKeyEvent(key);
				}
			} else if (w[0].equals("click")) {
				find(root, w[1]).performClick();
			} else if (w[0].equals("swipe")) {
				((ViewPager) find(root, w[1])).setCurrentItem(Integer.parseInt(w[2]));
			} else if (w[0].equals("type")) {
				inner(find(root, w[1]), EditText.class).setText(w.length > 2 ? w[2] : "");
			} else if (w[0].equals("item")) {
				AdapterView<?> list = inner(find(root, w[1]), AdapterView.class);
				int pos = Integer.parseInt(w[2]);
				list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
			} else if (w[0].equals("drag")) {
				String[] a = step.trim().split(" +");
				View v = find(root, a[1]);
				long t = SystemClock.uptimeMillis();
				for (int i = 0; i <= 10; i++) {
					float x = Float.parseFloat(a[2]) + (Float.parseFloat(a[4]) - Float.parseFloat(a[2])) * i / 10;
					float y = Float.parseFloat(a[3]) + (Float.parseFloat(a[5]) - Float.parseFloat(a[3])) * i / 10;
					v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
				}
			} else if (w[0].equals("pull")) {
				inner(find(root, w[1]), PullToRefreshBase.class).onPullReleased(PullToRefreshBase.Mode.PULL_FROM_END);
			} else if (w[0].equals("shake")) {
				// A shake is a single accelerometer event here, whereas a real device delivers a
				// continuous stream of readings to the listeners.
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] {30, 0, 9.8f}).build());
			}
			settle(1);
		}
	}

	// The view itself or the first one of the class inside it (a pull-to-refresh list's ListView, a tab's list).
	public static <T> T inner(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = inner(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}

	View find(View root, String name) {
		int id = root.getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
		if (id == 0) id = root.getResources().getIdentifier(name, "id", "android");
		View v = root.findViewById(id);
		if (v == null) throw new IllegalStateException("no view " + name + " on this screen");
		return v;
	}

	Activity top() {
		return stack.get(stack.size() - 1);
	}

	View root() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	// The activity below is paused while another is over it, and resumed when that one closes.
	void open(Intent intent, int request) throws Exception {
		// Only pauses the activity below; Android would also stop an activity that a full-screen
		// one covers, so onStop never runs here.
		if (!controllers.isEmpty()) controllers.get(controllers.size() - 1).pause();
		// Every start builds a new activity whatever the intent's flags or the manifest's launch
		// mode, where Android may reuse, bring forward or clear activities already in the task.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup();
		if (request >= 0 && !stack.isEmpty()) shadowOf(c.get()).setCallingActivity(top().getComponentName());
		controllers.add(c);
		stack.add(c.get());
		requests.add(request);
	}

	// Runs the main looper for about the given seconds of real time (server answers arrive meanwhile), starting the
	// activities the app asked for and closing the finished ones, then writes what the screen shows.
	void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		IntentForResult next;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			next = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
			// Starts only activities of the app's own package or classes under com.zxing; anything
			// else is just printed, whereas Android would hand it to the matching app.
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
					|| next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().startsWith("com.zxing")) {
				open(next.intent, next.requestCode);
			} else if (next != null) {
				System.out.println("started outside the app: " + next.intent);
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i);
				if (!a.isFinishing()) continue;
				stack.remove(i);
				// A finished activity leaves the stack without its controller running onPause,
				// onStop or onDestroy, all of which Android runs for a finishing activity.
				controllers.remove(i);
				int request = requests.remove(i);
				if (request >= 0 && i > 0)
					shadowOf(stack.get(i - 1)).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
				if (i > 0 && i == stack.size()) controllers.get(i - 1).resume();
			}
		} while ((System.currentTimeMillis() < end || next != null) && !stack.isEmpty());
		write();
	}

	void write() throws Exception {
		File dir = new File(System.getProperty("screens", "target/screens"));
		dir.mkdirs();
		String name = String.format("%02d-%s", ++shot, stack.isEmpty() ? "closed" : top().getClass().getSimpleName());
		PrintWriter text = new PrintWriter(new File(dir, name + ".txt"), "UTF-8");
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) text.println("[toast] " + toast);
		lastToast = toast;
		if (!stack.isEmpty()) {
			View root = top().getWindow().getDecorView();
			draw(root, new File(dir, name + ".png"));
			texts(root, text);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				text.println("[dialog]");
				draw(d.getWindow().getDecorView(), new File(dir, name + "-dialog.png"));
				texts(d.getWindow().getDecorView(), text);
			}
		}
		text.close();
		System.out.println("screen " + name);
	}

	void draw(View root, File file) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	void texts(View v, PrintWriter out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (s.isEmpty() && t.getHint() != null) s = "(" + t.getHint() + ")";
			String id = v.getId() > 0xffffff ? v.getResources().getResourceEntryName(v.getId()) + ": " : "";
			if (!s.isEmpty()) out.println(id + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
