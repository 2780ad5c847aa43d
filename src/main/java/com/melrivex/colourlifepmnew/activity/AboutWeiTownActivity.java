/*
 * Shows the about screen: a title, the installed version name, and a phone number that starts a
 * call when tapped. It also keeps the base class from treating the return from that call as a trip
 * back from the background.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.helper.PhoneCallHelper;

public class AboutWeiTownActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_back;
	private TextView tv_title;
	private TextView txt_tel;
	private TextView txt_versionsnum;
	/**
	 * Set when the call helper reports that it launched another app, and consumed in onResume.
	 */
	private boolean isJumpOutOfThirdApp = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_weitown_activity);
		prepareView();
	}
	
	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于彩管家");
		txt_tel= (TextView) findViewById(R.id.txt_tel);
		txt_tel.setOnClickListener(this);
		txt_versionsnum= (TextView) findViewById(R.id.txt_versionsnum);
		
		PackageManager packageManager = this.getPackageManager();
	     // 读取版本名并显示
		PackageInfo packInfo;
		try {
			// Looks up a fixed package name. If that lookup throws NameNotFoundException, the
			// exception is only printed and the version text keeps whatever the layout gave it.
			packInfo = packageManager.getPackageInfo("com.melrivex.colourlifepmnew.activity",0);
			txt_versionsnum.setText(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
				finish();
			break;
		case R.id.txt_tel:
			PhoneCallHelper.makePhoneCall("4000000000", this,new PhoneCallHelper.PhoneCallListener() {
				
				@Override
				public void toIntent() {
					isJumpOutOfThirdApp=true;
					
				}
			});
			break;
		
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Clears the base flag before super.onResume, because the base onResume copies that flag
		// to the main activity. Returning from the phone app is therefore not reported as the app
		// coming back to the foreground.
		if (isJumpOutOfThirdApp) {
			isJumpOutOfThirdApp = false;
			isBackIntoTheFrontDesk = false;
		}
		super.onResume();
	}

	@Override
	void backClicked() {
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}

}
