/*
 * Runs one login through a shared static CasClient, saves the returned User and the TGC cookie
 * through SharePreferenceHelper, then calls check with that cookie. Any exception from these steps
 * is caught, and only its message is printed.
 */
package com.ixverel.cas.android.client;

import android.content.Context;

import com.lantebex.app.helper.SharePreferenceHelper;
import com.ixverel.cas.android.client.model.User;

public class Main {
	public static String SERVICE = "http://www.service.example";
	public static String PWD = "YOUR_SECRET";
	public static String CORPID = "1";
	public static CasClient c = new CasClient("http://sso.example:8889/", SERVICE,CORPID , PWD);

    public static void main(Context context){
    	try {
			User userinfo = c.login("demo", "YOUR_PASSWORD");
			System.out.println("\u7528\u6237\u4fe1\u606f\uff1a" + userinfo);
			SharePreferenceHelper.saveAccount(context, userinfo);
			SharePreferenceHelper.setStringValue(context, "COOKIE", c.getTgc());
			// getTgc still holds the cookie from the login above, so check tests the session just
			// created.
			c.check(c.getTgc());
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
    }
}
