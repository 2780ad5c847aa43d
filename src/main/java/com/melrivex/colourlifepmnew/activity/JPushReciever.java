/*
 * Receives JPush broadcasts and branches on the intent action. It stores the registration id in
 * preferences, forwards custom messages as an app-scoped broadcast only while HomeNewFragment
 * reports it is in the foreground, and relaunches SplashActivity when the user opens a
 * notification; received notifications and rich-push callbacks are only logged. sendNotification
 * and getPushRegId build a local notification or send a local registration broadcast, creating the
 * NotificationManager and LocalBroadcastManager fields on first use. mContext is assigned in
 * onReceive and read by sendNotification, so that method depends on onReceive having run first.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.weitown.fragment.HomeNewFragment;
import com.ixverel.cas.android.client.model.User;
import com.ixverel.cas.android.client.utils.ExampleUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己定义的接收Jpush消息的Reciver
 * 
 */
public class JPushReciever extends BroadcastReceiver {

	private static final String TAG = "JPushReciever";
	/**
	 * Overwritten on every onReceive; stays null until the first broadcast arrives.
	 */
	private Context mContext;
	NotificationManager mNotifMan;

	LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		Bundle bundle = intent.getExtras();
		// Every extra is dumped before the action is checked, so all handled and unhandled actions
		// are logged.
		Log.e(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// The id is persisted per context through SharePreferenceHelper, not broadcast.
			SharePreferenceHelper.setRegistrationId(regId, context);
		}

		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			Log.e("MyReceiver", "JPushInterface.ACTION_MESSAGE_RECEIVED = " + JPushInterface.ACTION_MESSAGE_RECEIVED);
			Log.e("MyReceiver", "intent.getAction() =" + intent.getAction());
			Log.e(TAG, " [MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		}

		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知消息！！！！contentcontentcontentcontentcontent: " + content);
			
			Log.e("MyReceiver", "JPushInterface.ACTION_NOTIFICATION_RECEIVED. = " + JPushInterface.ACTION_NOTIFICATION_RECEIVED);
			Log.e("MyReceiver", "intent.getAction() =" + intent.getAction());

		}

		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			
			String EXTRA_ALERT = bundle.getString(JPushInterface.EXTRA_ALERT);

			Log.e("用户点击打开了通知", "用户点击打开了通知 EXTRA_ALERT=" + EXTRA_ALERT);
			// NEW_TASK is needed because a receiver context has no activity task to launch into.
			Intent it = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(it);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}
	}

	/**
	 * Sends a local broadcast carrying only the registration action. It shares the lazily created
	 * LocalBroadcastManager field with sendNotification.
	 */
	private void getPushRegId(Context ctx) {
		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
		}
		Log.e(TAG, "~~~~~~~~~~~~~注册设备ID");
		Intent data = new Intent();
		data.setAction("com.lantebex.weitown.notice.ACTION_PUSHMESSAGE_REG");
		mLocalBroadcastManager.sendBroadcast(new Intent(data));
	}

	private void sendNotification(Context ctx, Bundle bundle) {

		// 接收到广播,则发出声音
		User user = SharePreferenceHelper.GetAccount(ctx);
		// Stays 0, meaning full default sound, vibration and lights, when no account is stored.
		// Any other value saved under the user's uid silences the notification.
		int notifysound = 0;

		if (user != null) {
			notifysound = SharePreferenceHelper.getIntValue(ctx, user.getUid());
		}
		if (bundle == null) {
			return;
		}

		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String cmd = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

		Log.e(TAG, "Get MSG:" + message + ",CMD" + cmd);
		if (mNotifMan == null) {
			mNotifMan = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (mLocalBroadcastManager == null) {
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(ctx);
		}

		int icon = R.drawable.ic_launcher;

		CharSequence tickerText = message;
		long when = System.currentTimeMillis();
		Notification mNotif = new Notification(icon, tickerText, when);

		mNotif.flags = Notification.FLAG_AUTO_CANCEL;

		if (notifysound == 0) {
			mNotif.defaults = Notification.DEFAULT_ALL;
		} else {
			mNotif.sound = null;
			mNotif.vibrate = null;
		}

		PendingIntent pi = null;

		Log.e("Reviever", "get a message");

		// Both branches target SplashActivity. Only the first passes FLAG_UPDATE_CURRENT, which
		// replaces the extras of an existing matching PendingIntent instead of reusing them.
		if (ScreenManager.getScreenManager().hasActivity()) {
			Intent it = new Intent(ctx, ctx.getClass());
			it.setAction("android.intent.action.MAIN");
			it.addCategory("android.intent.category.LAUNCHER");
			it.setClass(mContext, SplashActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			pi = PendingIntent.getActivity(ctx, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			PackageManager pm = ctx.getPackageManager();
			Intent it = pm.getLaunchIntentForPackage(ctx.getPackageName());
			it.setAction("android.intent.action.MAIN");
			it.setClass(mContext, SplashActivity.class);
			it.addCategory("android.intent.category.LAUNCHER");
			it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			pi = PendingIntent.getActivity(ctx, 0, it, 0);
		}
		// Rebuilds a Builder from the legacy Notification so the title from resources, the message
		// text and the tap intent are added to the flags and defaults set above.
		mNotif = Notification.Builder.recoverBuilder(ctx, mNotif).setContentTitle(mContext.getResources().getString(R.string.kakatool_notice)).setContentText(message).setContentIntent(pi).build();

		// cmd是可带参数的 参数用'|' 分割
		if (cmd != null && cmd.length() > 0) {
			// The parsed parts are only logged. For example, "open|42" gives c "open" and p "42",
			// while "open|" gives p "" because split drops trailing empty strings. A cmd without
			// '|' leaves both empty.
			String c = "";
			String p = "";

			if (cmd.contains("|")) {
				String[] str = cmd.split("\\|");
				c = str[0];
				if (str.length > 1) {
					p = str[1];
				}
				Log.e(TAG, "c:" + c + ",param:" + p);
			}
		}

		// The message text is the tag with fixed id 1, so a later notification with identical text
		// replaces the earlier one and different texts stack.
		mNotifMan.notify(message, 1, mNotif);

	}

	/**
	 * The notification id is read with getInt because it is stored as an int. Every other key is
	 * read as a String, which yields null for non-string values.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// broadcast the custom message while HomeNewFragment is in the foreground
	private void processCustomMessage(Context context, Bundle bundle) {
		// When the fragment is not in the foreground, the custom message is dropped without any
		// broadcast.
		if (HomeNewFragment.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Log.e(TAG, "processCustomMessage message" + message);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e(TAG, "processCustomMessage extras" + extras);
			Intent msgIntent = new Intent("com.lantebex.weitown.fragment.MESSAGE_RECEIVED_ACTION");
			// Restricting the package keeps delivery to receivers inside this app.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a JSON object with at least one key. For
			// example, "{}" or malformed text sends just "message", with the parse error
			// swallowed.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}

}
