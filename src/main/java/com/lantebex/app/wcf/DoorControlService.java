/*
 * Client for the door-access server. It checks whether the user may grant access, lists
 * applications and authorizations, and submits grants, applications, approvals and cancellations.
 * It also looks up a door by QR code and opens it. Every request carries the user token from
 * token(), and every response goes through the inner Reply handler, which reads the
 * {code,message,content} envelope and calls ok or failed. List requests go through getList, which
 * lets Gson turn content into the type given by a TypeToken; form submissions go through post,
 * which returns only the server message. openDoor overrides Reply.reply so that every code reaches
 * its listener, not just "0".
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.melrivex.colourlifepmnew.activity.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.AuthorizationHistoryListResp;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.entity.DoorInfoResp;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetMutilResultListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.Constant;
import com.ixverel.cas.android.client.model.User;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 门禁申请、授权、开门服务
 */
public class DoorControlService extends BaseService {
	private static final String TAG = "DoorControlService";

	public DoorControlService(Context context) {
		super(context);
	}

	/**
	 * If the token cannot be built this returns "", so requests are still sent, but without uid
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
	 * 解析 {code,message,content}：code 为 "0" 时交给 ok，否则 failed(message)
	 */
	private abstract class Reply extends JsonHttpResponseHandler {
		/**
		 * ok may throw; the exception leaves reply and is caught in onSuccess, which turns it into
		 * the parse-error message.
		 */
		abstract void ok(JSONObject response, String message) throws Exception;

		abstract void failed(String message);

		/**
		 * Overridable dispatch: by default only code "0" goes to ok; openDoor replaces this method
		 * to pass every code through.
		 */
		void reply(JSONObject response, String code, String message) throws Exception {
			if ("0".equals(code)) {
				ok(response, message);
			} else {
				failed(message);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// getString throws when code or message is missing, and any exception from ok,
			// including one thrown by the caller's listener, ends in failed with the parse-error
			// text.
			try {
				Log.i(TAG, response.toString());
				reply(response, response.getString("code"), response.getString("message"));
			} catch (Exception e) {
				failed(context.getResources().getString(R.string.json_analysis_wrong));
			}
		}

		/**
		 * Both failure overloads, for a plain-text error body and for a JSON one, become the same
		 * network-error message and drop the status code and body.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			failed(context.getResources().getString(R.string.network_connections_wrong));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			failed(context.getResources().getString(R.string.network_connections_wrong));
		}
	}

	/**
	 * The url must already contain the token, and type must be a List type that matches T, as the
	 * public callers build with TypeToken, because Gson fills the list without any check against
	 * T.
	 */
	private <T> void getList(String url, final Type type, final GetMutilResultListener<T> listener) {
		// Removes the token text from the url before logging.
		Log.i(TAG, url.replace(token(), ""));
		AsyncHttpServiceHelper.get(url, new Reply() {
			@Override
			void ok(JSONObject response, String message) throws Exception {
				// content must be a JSON array; an object or a missing content throws and becomes
				// the parse-error message.
				List<T> result = gson.fromJson(response.getJSONArray("content").toString(), type);
				listener.onFinish(result, message);
			}

			@Override
			void failed(String message) {
				listener.onFailed(message);
			}
		});
	}

	private void post(String url, RequestParams params, final GetOneRecordListener<String> listener) {
		// The url is logged before the token is added, so the log holds only the endpoint.
		Log.i(TAG, url);
		// Callers pass bare endpoints; the token is appended here, and the form parameters go in
		// the POST body.
		AsyncHttpServiceHelper.post(url + token(), params, new Reply() {
			@Override
			void ok(JSONObject response, String message) {
				listener.onFinish(message);
			}

			@Override
			void failed(String message) {
				listener.onFailed(message);
			}
		});
	}

	/**
	 * 是否有授权权限：content {isgranted:"1"|"0", community:[{bid,name}]}，可授权小区存入本地
	 */
	public void isGranted(final GetOneRecordListener<String> listener) {
		AsyncHttpServiceHelper.get(Constant.AUTHORIZATION_IS_GRANTED + token(), new Reply() {
			@Override
			void ok(JSONObject response, String message) throws Exception {
				JSONObject content = response.getJSONObject("content");
				// optString returns "" when isgranted is missing, so the listener then receives ""
				// instead of an error.
				String isgranted = content.optString("isgranted");
				User user = SharePreferenceHelper.GetAccount(context);
				// The community list is stored under the uid only when an account is stored;
				// without one, saving is skipped but the listener is still notified.
				if (user != null) {
					// optString returns the array's JSON text; a missing key defaults to "[]", so
					// an empty list is saved instead of throwing.
					List<CommunityResp> list = gson.fromJson(content.optString("community", "[]"), new TypeToken<List<CommunityResp>>() {}.getType());
					SharePreferenceHelper.saveCommunityList(context, list, user.getUid());
				}
				listener.onFinish(isgranted);
			}

			@Override
			void failed(String message) {
				listener.onFailed(message);
			}
		});
	}

	/**
	 * 我的申请及别人给我的授权
	 */
	public void getApplyHistoryList(GetMutilResultListener<AuthorizationListResp> listener) {
		getList(Constant.APPLY_HISTORY_LIST + token(), new TypeToken<List<AuthorizationListResp>>() {}.getType(), listener);
	}

	/**
	 * 向我的申请及我做出的授权
	 */
	public void getAuthorizationList(GetMutilResultListener<AuthorizationListResp> listener) {
		getList(Constant.AUTHORIZATION_LIST + token(), new TypeToken<List<AuthorizationListResp>>() {}.getType(), listener);
	}

	public void getAppForHistoryList(String fromid, GetMutilResultListener<AuthorizationHistoryListResp> listener) {
		// Uri.encode escapes the id so that characters such as & or = cannot break the query; the
		// token already starts the query with ?, so extra parameters use &.
		getList(Constant.APPLYFOR_HISTORY_LIST + token() + "&fromid=" + Uri.encode(fromid),
				new TypeToken<List<AuthorizationHistoryListResp>>() {}.getType(), listener);
	}

	public void getAuthorizationHistoryList(String bid, String toid, String fromid, GetMutilResultListener<AuthorizationHistoryListResp> listener) {
		// All three ids are encoded the same way and appended after the token's query.
		getList(Constant.AUTHORIZATION_HISTORY_LIST + token() + "&bid=" + Uri.encode(bid) + "&toid=" + Uri.encode(toid) + "&fromid=" + Uri.encode(fromid),
				new TypeToken<List<AuthorizationHistoryListResp>>() {}.getType(), listener);
	}

	/**
	 * 按手机号授权
	 */
	public void authorizeNew(String tel, String bid, String usertype, String granttype, String autype, String starttime, String stoptime, String memo, GetOneRecordListener<String> listener) {
		// The arguments alternate key and value, so each parameter name must come directly before
		// its value.
		post(Constant.AUTHORIZATION_AUTHORIZE, new RequestParams("tel", tel, "bid", bid, "usertype", usertype, "granttype", granttype,
				"autype", autype, "starttime", starttime, "stoptime", stoptime, "memo", memo), listener);
	}

	/**
	 * 向授权人手机号申请
	 */
	public void apply(String tel, String memo, GetOneRecordListener<String> listener) {
		post(Constant.APPLY_APPLY1, new RequestParams("tel", tel, "memo", memo), listener);
	}

	public void cancelAuthorize(String id, GetOneRecordListener<String> listener) {
		post(Constant.AUTHORIZATION_CANCEL, new RequestParams("id", id), listener);
	}

	public void reapply(String cid, String memo, GetOneRecordListener<String> listener) {
		post(Constant.APPLY_REAPPLY, new RequestParams("cid", cid, "memo", memo), listener);
	}

	/**
	 * 批复：approve 1=通过 2=拒绝
	 */
	public void approveNew(String id, String bid, String approve, String usertype, String autype, String granttype, String starttime, String stoptime, String memo, GetOneRecordListener<String> listener) {
		post(Constant.APPLY_APPROVE, new RequestParams("id", id, "bid", bid, "approve", approve, "usertype", usertype, "autype", autype,
				"granttype", granttype, "starttime", starttime, "stoptime", stoptime, "memo", memo), listener);
	}

	/**
	 * 再次授权
	 */
	public void reAuthorize(String toid, String bid, String usertype, String granttype, String autype, String starttime, String stoptime, String memo, GetOneRecordListener<String> listener) {
		post(Constant.AUTHORIZATION_RE_AUTHORIZE, new RequestParams("toid", toid, "bid", bid, "usertype", usertype, "granttype", granttype,
				"autype", autype, "starttime", starttime, "stoptime", stoptime, "memo", memo), listener);
	}

	public void getDoorInfo(String url, String qrcode, final GetOneRecordListener<DoorInfoResp> listener) {
		// url is a base supplied by the caller, and "door/get" is appended to it directly, giving
		// base + "door/get?uid=…&cookie=…&qrcode=…"; the base must therefore end where that path
		// can follow.
		AsyncHttpServiceHelper.get(url + "door/get" + token() + "&qrcode=" + Uri.encode(qrcode), new Reply() {
			@Override
			void ok(JSONObject response, String message) throws Exception {
				// Gson maps the content object onto DoorInfoResp; content that is missing or not
				// an object becomes the parse-error message.
				listener.onFinish(gson.fromJson(response.getJSONObject("content").toString(), DoorInfoResp.class));
			}

			@Override
			void failed(String message) {
				listener.onFailed(message);
			}
		});
	}

	/**
	 * 开门：服务器返回的 code 与 message 都交给 onFinish（0 开门成功，2306 无权限）
	 */
	public void openDoor(String url, String qrcode, final GetTwoRecordListener<String, String> listener) {
		// Here qrcode goes in the POST body, whereas getDoorInfo sends it in the query string.
		AsyncHttpServiceHelper.post(url + "door/open" + token(), new RequestParams("qrcode", qrcode), new Reply() {
			@Override
			void reply(JSONObject response, String code, String message) {
				listener.onFinish(message, code);
			}

			@Override
			void ok(JSONObject response, String message) {
			}

			@Override
			void failed(String message) {
				listener.onFailed(message);
			}
		});
	}
}
