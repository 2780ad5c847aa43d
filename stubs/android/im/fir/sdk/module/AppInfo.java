// Stand-in for the fir.im crash SDK's AppInfo, written from this app's callers.
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public static String packageName;
	public static String versionCode;
	public static String version;

	public static JSONObject toJson() throws JSONException {
		return new JSONObject().put("package_name", packageName).put("version_code", versionCode).put("version", version);
	}
}
