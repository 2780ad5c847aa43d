/*
 * Shows the stored account's name, job, masked mobile and email, and lets the user pick a new
 * avatar. prepareData reads the account from shared preferences; if it is null, the fields keep
 * their layout text. Tapping the icon opens the ImageDialogHelper popup, and onActivityResult
 * chains two steps. A result for request 2 is turned into a clip intent started as request 3.
 * Request 3's "data" extra is decoded as a file path into the icon. The icon tap must set
 * imageDialogHelper before a request 2 result arrives.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.helper.ImageDialogHelper;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.ixverel.cas.android.client.model.User;

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {

	private static final int INTENT_CHANGEMOBILE = 1;
	
	private LinearLayout lin_back;
	private TextView tv_title;
	
	private ImageView iv_icon;
	private TextView txt_name;
	private TextView txt_job;
	private TextView txt_mobile;
	private TextView txt_email;
	private TextView txt_gender;
	
	private User account;
	private ImageDialogHelper imageDialogHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_message_activity);
		prepareView();
		prepareData();
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_job = (TextView) findViewById(R.id.txt_job);
		txt_mobile = (TextView) findViewById(R.id.txt_mobile);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_gender = (TextView) findViewById(R.id.txt_gender);
	}
	
	private void prepareData() {
		account = SharePreferenceHelper.GetAccount(this.getApplicationContext());
		if(account != null) {
			String realname = account.getRealname();
			String email = account.getEmail();
			String job = account.getJobName();
			String mobile = account.getMobile();
			String isprivaty_Phone = "";
			if(StringUtils.isEmpty(realname))
				realname = "";
			if(StringUtils.isEmpty(email))
				email = "";
			if(!StringUtils.isEmpty(mobile)) {
				// 11位手机号中间4位打码
				if(StringUtils.isNotEmpty(mobile) && (mobile.length() == 11)) {
					// Keeps the first three and last four digits, e.g. "12345678901" becomes
					// "123****8901".
					isprivaty_Phone = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
				} else {
					// Numbers of any other length are shown unmasked; an empty mobile leaves the
					// field blank.
					isprivaty_Phone = mobile;
				}
			}
			txt_name.setText(realname);
			// Unlike name and email, job is not replaced by "" when empty.
			txt_job.setText(job);
			txt_mobile.setText(isprivaty_Phone);
			txt_email.setText(email);
			// Gender is always shown blank.
			txt_gender.setText("");
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		case R.id.iv_icon:
			imageDialogHelper = ImageDialogHelper.popupForNewPhoto(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both requests.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 2) {
			startActivityForResult(imageDialogHelper.getClipIntent(data), 3);
		} else if (requestCode == 3) {
			iv_icon.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("data")));
		}
	}
	
	/**
	 * 覆写基类返回键
	 */
	@Override
	void backClicked() {
		// Back first hides a showing loading indicator; otherwise it sets isBackAllowed.
		if(!this.isShowingLoading()) {
			isBackAllowed = true;
		} else {
			this.hideLoading();
		}
	}

}
