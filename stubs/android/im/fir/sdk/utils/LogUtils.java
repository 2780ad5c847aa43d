// Stand-in for the fir.im crash SDK's LogUtils, written from this app's callers.
package im.fir.sdk.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "FirSdk";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}
}
