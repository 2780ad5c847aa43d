// Stand-in for the fir.im crash SDK's ApiClient, written from this app's callers.
package im.fir.sdk.data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import im.fir.sdk.http.JsonHttpResponseHandler;

import org.apache.http.HttpEntity;

public class ApiClient {

	public static final String CRASH_URL = "http://api.fir.example:8081/crash";

	private static ApiClient instance;
	private final AsyncHttpClient client = new AsyncHttpClient();

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	public void sendCrash(Context context, HttpEntity entity, JsonHttpResponseHandler handler) {
		client.post(context, CRASH_URL, entity, "application/json", handler);
	}
}
