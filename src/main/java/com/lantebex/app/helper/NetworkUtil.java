/*
 * Returns the ConnectivityManager type constant of the active network when it is connected, and -1
 * when there is no active network or it is not yet connected.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * 当前连接的网络类型，无可用网络时返回-1
	 */
	public static int isNetworkEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
