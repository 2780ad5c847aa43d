/*
 * Loads home-screen data for the signed-in employee: single sign-on credentials for an app, the
 * apps the employee may use, and a case list. It also deletes a case and reports the push
 * registration id. Every call appends the user token and uses one handler factory, which unwraps
 * the {code,message,content} envelope and passes the raw content to a
 * GetOneRecordListener<Object>. Each public method wraps its own typed listener around that and
 * casts the content or parses it with Gson. The delete and registration calls pass a null
 * listener, so their responses are only logged.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixverel.cas.android.client.model.User;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.entity.HomeList;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.Constant;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.melrivex.colourlifepmnew.activity.R;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.List;

public class HomeService extends BaseService {
	public HomeService(Context context) {
		super(context);
	}

	/**
	 * If the token cannot be built this returns "", so the request is still sent, but without uid
	 * and cookie.
	 */
	private String token() {
		try {
			return TokenHelper.FetchColourToken(context, false);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解析 {"code","message","content"}：code 为 "0" 时把 content 交给 listener
	 */
	private JsonHttpResponseHandler handler(final String tag, final GetOneRecordListener<Object> listener) {
		// tag labels the log lines; listener may be null, and in that case a success response is
		// logged but nobody is notified.
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i(tag, response.toString());
				if (listener == null) {
					return;
				}
				try {
					String message = response.getString("message");
					if ("0".equals(response.getString("code"))) {
						// content is passed on as it is, so it may be a JSONObject, a JSONArray or
						// a plain value, and each caller must know which; a missing content key
						// throws and gives the parse-error message.
						listener.onFinish(response.get("content"));
					} else {
						listener.onFailed(message);
					}
				} catch (Exception e) {
					// Exceptions thrown by the wrapped listener, such as a failed cast or Gson
					// parse in a caller, also end here and become the parse-error message.
					listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (listener != null) {
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		};
	}

	/**
	 * 单点登录应用的 openID 和 accessToken
	 */
	public void getAuth(String clientCode, final GetTwoRecordListener<String, String> listener) {
		// clientCode is appended without encoding, so it must already be safe to place in a query.
		AsyncHttpServiceHelper.get(Constant.AUTH + token() + "&clientCode=" + clientCode, handler("getAuth", new GetOneRecordListener<Object>() {
			@Override
			public void onFinish(Object content) {
				// Expects content to be a JSON object; any other type throws ClassCastException,
				// which the handler reports as a parse error. Missing keys become "" through
				// optString.
				JSONObject auth = (JSONObject) content;
				listener.onFinish(auth.optString("openID"), auth.optString("accessToken"));
			}

			@Override
			public void onFailed(String errorMsg) {
				listener.onFailed(errorMsg);
			}
		}));
	}

	/**
	 * 员工可用的应用
	 */
	public void getEmployeeRight(final GetOneRecordListener<List<EmployeeRightsEntity>> listener) {
		AsyncHttpServiceHelper.get(Constant.EMPLOYEE_RIGHTS + token(), handler("getEmployeeRight", new GetOneRecordListener<Object>() {
			@Override
			public void onFinish(Object content) {
				// content.toString() gives the array's JSON text, which Gson parses into the list.
				List<EmployeeRightsEntity> list = gson.fromJson(content.toString(), new TypeToken<List<EmployeeRightsEntity>>() {}.getType());
				listener.onFinish(list);
			}

			@Override
			public void onFailed(String errorMsg) {
				listener.onFailed(errorMsg);
			}
		}));
	}

	/**
	 * 首页案例列表
	 */
	public void getNewEmployeeRight(final GetOneRecordListener<List<HomeList>> listener) {
		AsyncHttpServiceHelper.get(Constant.EMPLOYEE_HomeList + token(), handler("getNewEmployeeRight", new GetOneRecordListener<Object>() {
			@Override
			public void onFinish(Object content) {
				List<HomeList> list = gson.fromJson(content.toString(), new TypeToken<List<HomeList>>() {}.getType());
				listener.onFinish(list);
			}

			@Override
			public void onFailed(String errorMsg) {
				listener.onFailed(errorMsg);
			}
		}));
	}

	/**
	 * 删除案例
	 */
	public void deleteHomelist(String caseId) {
		// Uses the same EMPLOYEE_HomeList endpoint as the list fetch; the DELETE method and the
		// caseId parameter set the two requests apart.
		AsyncHttpServiceHelper.delete(Constant.EMPLOYEE_HomeList + token() + "&caseId=" + caseId, handler("deleteHomelist", null));
	}

	/**
	 * 上报用户名和极光推送的 registrationID
	 */
	public void sendUsernameAndRegistrationID() {
		// Must run after an account has been stored, because user is used here without a null
		// check.
		User user = SharePreferenceHelper.GetAccount(context);
		RequestParams params = new RequestParams();
		params.put("username", user.getUsername());
		params.put("registrationId", SharePreferenceHelper.getRegistrationId(context));
		AsyncHttpServiceHelper.post(Constant.EMPLOYEE_Jpush + token(), params, handler("sendUsernameAndRegistrationID", null));
	}
}
