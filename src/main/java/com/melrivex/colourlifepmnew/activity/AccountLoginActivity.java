/*
 * Login screen that checks the account and password fields and then runs the login on a background
 * task. On success it stores the remembered credentials, the account and a COOKIE value, then
 * returns RESULT_OK to the caller. Leaving by back needs two presses within two seconds, and a
 * back press while loading only dismisses the dialog.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.ixverel.cas.android.client.Main;
import com.ixverel.cas.android.client.model.User;

/**
 * 登录
 */
public class AccountLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_login;

	private EditText edit_mobile;
	private EditText edit_pwd;

	private String mobile;
	private String pwd;
	/**
	 * Becomes true on the first back press and is cleared by mHandler two seconds later or by
	 * onResume.
	 */
	private boolean doubleBackToExitPressedOnce = false;

	private static final String TAG = "AccountLoginActivity";

	/**
	 * Any message it receives clears the double-back flag. backClicked posts one with a 2000 ms
	 * delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			doubleBackToExitPressedOnce = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_activity);
		prepareView();
	}

	private void prepareView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

	}

	private void doLogin() {
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		mobile = edit_mobile.getText().toString().trim();
		pwd = edit_pwd.getText().toString().trim();

		if (StringUtils.isEmpty(mobile)) {
			ToastHelper.showMsg(this, "帐号不能为空", false);
		} else if (StringUtils.isEmpty(pwd)) {
			ToastHelper.showMsg(this, "密码不能为空", false);
		} else {
			new LoginTask().execute(mobile, pwd);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		doubleBackToExitPressedOnce = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		default:
			break;
		}
	}

	class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog before the background work starts. While it shows, back only hides
			// it.
			showLoading("登录中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String username = params[0];
			String password = params[1];
			User userinfo;
			try {
				userinfo = Main.c.login(username, password);
				// Runs after login with the value from getTgc. Any exception from either call goes
				// to the catch block, and nothing is saved.
				Main.c.check(Main.c.getTgc());
				System.out.println("用户信息：" + userinfo);

				RememberEntity entity = new RememberEntity();
				entity.setAdmin(username);
				entity.setPsw(password);
				SharePreferenceHelper.saveRememberEntiy(
						getApplicationContext(), entity);

				SharePreferenceHelper.saveAccount(getApplicationContext(),
						userinfo);
						
				// Stores the getTgc value under the key "COOKIE" for later use.
				SharePreferenceHelper.setStringValue(AccountLoginActivity.this,
						"COOKIE", Main.c.getTgc());

				result = "OK";
			} catch (Exception e) {
				System.out.println(e.getMessage());
				// Every failure is reported with the same network error string, whatever the
				// exception said.
				result = getString(R.string.network_connections_wrong);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideLoading();
			if ("OK".equals(result)) {
				// RESULT_OK tells the starting activity that the user is now logged in.
				setResult(RESULT_OK);
				finish();
			} else {
				ToastHelper.showMsg(AccountLoginActivity.this, result,
						false);
			}
		}
	}

	/**
	 * Example: back at 0 ms shows the exit hint and sets the flag; back again at 1500 ms leaves.
	 * If the second press comes at 2500 ms, the handler has already cleared the flag, so the hint
	 * shows again.
	 */
	@Override
	void backClicked() {
		Log.i(TAG, "backClicked");
		if (!isShowingLoading()) {
			if (!doubleBackToExitPressedOnce) {
				doubleBackToExitPressedOnce = true;
				mHandler.sendEmptyMessageDelayed(0, 2000);
				ToastHelper.showMsg(this,
						getString(R.string.exit_press_back_twice_message),
						false);
			} else {
				isBackAllowed = true;
				Log.i(TAG, "isBackAllowed");
				// RESULT_CANCELED lets the caller tell leaving by back apart from a successful
				// login.
				setResult(RESULT_CANCELED);
			}
		} else {
			hideLoading();
		}
	}
}
