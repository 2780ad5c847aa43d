/*
 * Asks the server whether a newer app version exists; if so, it shows a dialog that can download
 * the package and open the system installer. checkUpdate fetches the version info with the user
 * token appended, stores the server version code and download url in shared preferences, and
 * compares the code with the installed versionCode. showUpdateDialog sets up the buttons, and its
 * confirm button calls download. isShowing is set when the dialog appears and cleared by the
 * dialog's dismiss listener. getStatus is a separate request that passes the server's availability
 * flag and text to its listener.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.activity.R;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lantebex.app.wcf.AsyncHttpServiceHelper;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.constant.Constant;
import com.lantebex.weitown.ui.CustomDialog;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 版本检查与下载更新
 */
public class UpdateVersionHelper {
	private Context context;
	/**
	 * True from show() until the dialog is dismissed by any of its buttons or in any other way.
	 */
	public boolean isShowing = false;

	public UpdateVersionHelper(Context context) {
		this.context = context;
	}

	/**
	 * 服务器版本号较新时弹出更新框并onFinish(版本号)，否则onFailed
	 */
	public void checkUpdate(final PostRecordResponseListener listener) {
		AsyncHttpServiceHelper.get(Constant.GETVERSION + token(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String message = response.getString("message");
					// Only code "0" counts as success; for any other code the server message is
					// passed on unchanged and the content is not read.
					if (!"0".equals(response.getString("code"))) {
						listener.onFailed(message);
						return;
					}
					JSONObject content = response.getJSONObject("content");
					String versionCode = content.getString("versionCode");
					String url = content.getString("url");
					// Both values are stored before the comparison, so the latest server version
					// and url stay in preferences even when no update is offered.
					SharePreferenceHelper.setStringValue(context, SharePreferenceHelper.SERVERVERSIONNUM, versionCode);
					SharePreferenceHelper.setStringValue(context, SharePreferenceHelper.CLIENTURLPATH, url);
					// Compares numbers, not strings: server "12" against installed 11 shows the
					// dialog, while "11" or lower calls onFailed with the server message, so
					// onFailed also means already up to date. A non-integer versionCode throws and
					// ends in the parse-error branch.
					if (Integer.parseInt(versionCode) > VersionHelper.getVersionCode(context)) {
						showUpdateDialog(content.getString("versionName"), content.getString("content"), url);
						listener.onFinish(versionCode);
					} else {
						listener.onFailed(message);
					}
				} catch (Exception e) {
					// Missing keys, a content that is not an object, or a version code that cannot
					// be parsed all end here.
					listener.onFailed(context.getString(R.string.json_analysis_wrong));
				}
			}

			// Both failure overloads, for a plain-text error body and for a JSON one, report the
			// same network message and drop the status code.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailed(context.getString(R.string.network_connections_wrong));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				listener.onFailed(context.getString(R.string.network_connections_wrong));
			}
		});
	}

	/**
	 * 系统状态：onFinish(avaliable, content)，avaliable为"0"时需要升级
	 */
	public void getStatus(final GetTwoRecordListener<String, String> listener) {
		AsyncHttpServiceHelper.get(Constant.STATUS + token(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// On code "0" the listener gets avaliable first and content second; for any
					// other code it gets the server message through onFailed.
					if ("0".equals(response.getString("code"))) {
						JSONObject content = response.getJSONObject("content");
						listener.onFinish(content.getString("avaliable"), content.getString("content"));
					} else {
						listener.onFailed(response.getString("message"));
					}
				} catch (Exception e) {
					listener.onFailed(context.getString(R.string.json_analysis_wrong));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listener.onFailed(context.getString(R.string.network_connections_wrong));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				listener.onFailed(context.getString(R.string.network_connections_wrong));
			}
		});
	}

	/**
	 * If the token cannot be built this returns an empty string, so the request is still sent, but
	 * without the uid and cookie parameters.
	 */
	private String token() {
		try {
			return TokenHelper.FetchColourToken(context, false);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The close icon and the cancel button only dismiss the dialog; only the OK button goes on to
	 * download, and it dismisses first so isShowing falls back to false.
	 */
	private void showUpdateDialog(String versionName, String description, final String url) {
		final CustomDialog dialog = new CustomDialog(context, R.style.qr_dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				isShowing = false;
			}
		});
		dialog.show();
		// Set after show(); the dismiss listener registered above resets it whichever way the
		// dialog closes.
		isShowing = true;
		((TextView) dialog.findViewById(R.id.dialog_title)).setText("发现新版本 " + versionName);
		((TextView) dialog.findViewById(R.id.dialog_content)).setText(description);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.dialog_img_cancel).setOnClickListener(close);
		Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
		btn_cancel.setText("以后再说");
		btn_cancel.setOnClickListener(close);
		Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
		btn_ok.setText("立即更新");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download(url);
			}
		});
	}

	/**
	 * 下载安装包到Constant.DOWNLOAD_DIRECT，完成后打开安装界面
	 */
	private void download(String url) {
		// The file name is the url's last path segment, so ".../app/v2.apk" is saved as v2.apk
		// under DOWNLOAD_DIRECT; a url without a slash keeps the whole string, because lastIndexOf
		// returns -1.
		File file = new File(Constant.DOWNLOAD_DIRECT, url.substring(url.lastIndexOf("/") + 1));
		// Creates the target directory if it is missing, before the response handler writes to the
		// file.
		file.getParentFile().mkdirs();
		ToastHelper.showMsg(context, "正在下载新版本…", false);
		AsyncHttpServiceHelper.get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package-archive MIME type makes the system installer handle the downloaded
				// file.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed because the context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				ToastHelper.showMsg(context, "下载失败", false);
			}
		});
	}
}
