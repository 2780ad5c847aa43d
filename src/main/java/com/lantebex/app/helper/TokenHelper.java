/*
 * Builds the query string that identifies the logged-in user to the server: the stored account uid
 * plus the saved login cookie, URL-encoded as UTF-8.
 */
package com.lantebex.app.helper;

import android.content.Context;

import java.net.URLEncoder;

public class TokenHelper {
	/**
	 * 接口身份参数："?uid=<用户uid>&cookie=<登录cookie>"
	 */
	public static String FetchColourToken(Context context, boolean isPay) throws Exception {
		return "?uid=" + SharePreferenceHelper.GetAccount(context).getUid() + "&cookie="
				+ URLEncoder.encode(SharePreferenceHelper.getStringValue(context, "COOKIE"), "UTF-8");
	}
}
