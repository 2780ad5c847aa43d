/*
 * Lets a logged-in user change their password. The input is checked locally against the remembered
 * credentials, the change is sent to the account service, and then a fresh login runs with the new
 * password. The remembered entity is updated before that login so both stores end up holding the
 * new password. The loading dialog stays up from the service call until the login task finishes,
 * and back presses are ignored while it shows.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AccountService;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.ixverel.cas.android.client.Main;
import com.ixverel.cas.android.client.model.User;

public class AccountChangePswActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout lin_back;
	private TextView tv_title;
	private Button btn_change_psw;
	private AccountService accountService;
	private EditText edit_oldpsw;
	private EditText edit_newpsw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_change_psw_activity);
		prepareView();
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("修改密码");
		btn_change_psw= (Button) findViewById(R.id.btn_change_psw);
		btn_change_psw.setOnClickListener(this);
		edit_oldpsw= (EditText) findViewById(R.id.edit_oldpsw);
		edit_newpsw= (EditText) findViewById(R.id.edit_newpsw);
	}

	/**
	 * Checks run in order and stop at the first failure: old password length, old password match,
	 * new password length, and new password differs from old. Only when all pass is the service
	 * called.
	 */
	private void setChangePsw() {
		final String oldpswString=edit_oldpsw.getText().toString();
		final String newpsw=edit_newpsw.getText().toString();
		
		final RememberEntity entity = SharePreferenceHelper
				.GetRememberEntity(getApplicationContext());
		String oldPassword=entity.getPsw();
		// Lengths are accepted from 6 to 16 inclusive. For example, "abc12" (5 characters) and a
		// 17-character string are both rejected, while "abc123" passes.
		if (StringUtils.isEmpty(oldpswString)
				|| oldpswString.length() < 6
				|| oldpswString.length() > 16) {
			ToastHelper.showMsg(getApplicationContext(),
					"请输入6-16位的旧密码", false);
		} else if (!oldPassword.equals(oldpswString)) {
			ToastHelper.showMsg(getApplicationContext(),
					"请输入正确旧密码", false);
		}else if (StringUtils.isEmpty(newpsw)
				|| newpsw.length() < 6
				|| newpsw.length() > 16) {
			ToastHelper.showMsg(getApplicationContext(),
					"请输入6-16位的新密码", false);
		} else if (oldpswString.equals(newpsw)) {
			ToastHelper.showMsg(getApplicationContext(),
					"新密码不能与旧密码相同", false);
		}else{
			// Created once, on the first submit that passes validation, and reused after that.
			if (accountService == null) {
				accountService = new AccountService(
						getApplicationContext());
			}

			showLoading(getString(R.string.loading_data));
			accountService.changePassword(
					entity.getAdmin(),
					newpsw,
					new PostRecordResponseListener() {
						@Override
						public void onFinish(String succString) {
							ToastHelper.showMsg(AccountChangePswActivity.this, succString,
									false);
							if (entity != null) {
								entity.setPsw(newpsw);
								SharePreferenceHelper.saveRememberEntiy(
										getApplicationContext(), entity);
								// Logs in again with the new password so the saved account and the
								// COOKIE value are refreshed.
								new LoginTask().execute(entity.getAdmin(),
										newpsw);
							}
						}

						@Override
						public void onFailed(String failString) {
							hideLoading();
							ToastHelper.showMsg(AccountChangePswActivity.this, failString
									, false);

						}

					});
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.btn_change_psw:
			setChangePsw();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the login off the main thread. It has no showLoading in onPreExecute because the dialog
	 * from setChangePsw is still showing.
	 */
	class LoginTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			String username = params[0];
			String password = params[1];
			User userinfo;
			try {
				userinfo = Main.c.login(username, password);
				Main.c.check(Main.c.getTgc());
				System.out.println("用户信息：" + userinfo);

				RememberEntity entity = new RememberEntity();
				entity.setAdmin(username);
				entity.setPsw(password);
				SharePreferenceHelper.saveRememberEntiy(
						getApplicationContext(), entity);

				SharePreferenceHelper.saveAccount(getApplicationContext(),
						userinfo);
				SharePreferenceHelper.setStringValue(AccountChangePswActivity.this,
						"COOKIE", Main.c.getTgc());

				result = "OK";
			} catch (Exception e) {
				System.out.println(e.getMessage());
				// On any exception the exception message becomes the result, so success is
				// signalled only by the exact string "OK".
				result = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			hideLoading();
			// The screen closes only after a successful re-login. On failure the message is shown
			// and the user stays on the screen.
			if ("OK".equals(result)) {
				finish();
			} else {
				ToastHelper.showMsg(AccountChangePswActivity.this, result,
						false);
			}
		}
	}

	@Override
	void backClicked() {
		// While loading, isBackAllowed stays false, so back does nothing, even when it comes
		// through the dialog's key listener.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
	

}
