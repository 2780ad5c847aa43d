// Stand-in for the fir.im crash SDK's CrashInfo, written from this app's callers.
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
	public static String exception;
	public static String stackTrace;
	public static String digest;

	public static JSONObject toJson() throws JSONException {
		return new JSONObject().put("exception", exception).put("stack_trace", stackTrace).put("digest", digest);
	}
}
