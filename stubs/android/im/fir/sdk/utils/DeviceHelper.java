// Stand-in for the fir.im crash SDK's DeviceHelper, written from this app's callers.
package im.fir.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelper {

	public static JSONObject getDeviceInfo(Context context) throws JSONException {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new JSONObject().put("os", "android").put("os_version", Build.VERSION.RELEASE)
				.put("manufacturer", Build.MANUFACTURER).put("model", Build.MODEL)
				.put("resolution", dm.widthPixels + "x" + dm.heightPixels);
	}
}
