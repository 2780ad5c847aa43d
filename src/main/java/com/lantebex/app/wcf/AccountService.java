/*
 * Sends a password change for a username as a PUT request, with the user token appended to the
 * url, and reports the result through one listener. If the token cannot be built, the method stops
 * before any request is sent. A response with code "0" calls onFinish with the server message;
 * other codes or unreadable JSON call onFailed with a message; transport errors call onFailed with
 * a fixed network message. The context comes from BaseService.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.constant.Constant;

import org.apache.http.Header;
import org.json.JSONObject;

public class AccountService extends BaseService {
	public AccountService(Context context) {
		super(context);
	}

	/**
	 * 修改密码，成功时onFinish(服务器消息)
	 */
	public void changePassword(String username, String password, final PostRecordResponseListener listener) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);

		String getParamString = "";
		try {
			// Here a token failure ends the call, while the other services in this package fall
			// back to an empty token and send the request anyway.
			getParamString = TokenHelper.FetchColourToken(context, false);
		} catch (Exception e) {
			if (listener != null) {
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// The token is the whole query string, so uid and cookie travel in the url while username
		// and password go in the PUT body.
		final String requestUrl = Constant.EMPLOYEE_PASSWORD + getParamString;

		// 日志中不输出令牌
		Log.i("changePassword", requestUrl.replace(getParamString, ""));

		AsyncHttpServiceHelper.put(requestUrl, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// The library's default success handling runs before the result is read and passed
				// to the listener.
				super.onSuccess(statusCode, headers, response);
				try {
					String message = response.getString("message");
					if ("0".equals(response.getString("code"))) {
						listener.onFinish(message);
					} else {
						listener.onFailed(message);
					}
				} catch (Exception e) {
					// Reached when code or message is missing, and also when the listener itself
					// throws.
					listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
								  Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
								  JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
			}
		});
	}
}
