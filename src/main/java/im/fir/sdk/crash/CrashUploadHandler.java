/*
 * Handles the server's JSON reply to one crash upload, keyed by the report's request id. A status
 * of "ok", or an errors value of "request_id repeated", both mean the server holds the report, so
 * the matching file is deleted on a new CrashLogDeleter thread. Any other reply, or a failed
 * request, only logs, and the file stays for the next upload.
 */
package im.fir.sdk.crash;

import im.fir.sdk.http.JsonHttpResponseHandler;
import im.fir.sdk.utils.LogUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class CrashUploadHandler extends JsonHttpResponseHandler {

    private final String requestId;
	final CrashHandler crashHandler;
	CrashUploadHandler(CrashHandler crashHandler, String requestId){
		this.crashHandler = crashHandler;
        this.requestId = requestId;

	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		LogUtils.debug(String.valueOf(errorResponse));
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			if (response.has("status") && response.getString("status").equals("ok")) {
                new Thread(new CrashLogDeleter(crashHandler, requestId)).start();
			} else if (response != null && response.has("errors") && response.getString("errors").equals("request_id repeated")) {
                new Thread(new CrashLogDeleter(crashHandler, requestId)).start();
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
