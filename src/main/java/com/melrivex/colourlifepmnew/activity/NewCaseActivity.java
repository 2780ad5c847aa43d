/*
 * Shows a screen with two rows that open the approval and email web pages in Html5_Activity, and
 * closes when the activity itself is touched.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class NewCaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_case);
		
		initUI();
	}
	private void initUI() {
		findViewById(R.id.rela_email).setOnClickListener(this);
		findViewById(R.id.rela_shenpi).setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This only receives touches that no child view consumed, so tapping outside the two rows
		// finishes the activity.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_shenpi:
			JumpShenpi();
			break;
		case R.id.rela_email:
			JumpEmail();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到审批
	 */
	private void JumpShenpi() {
		// Both jumps send the same three extras and differ only in title and address.
		Intent intent = new Intent(this, Html5_Activity.class);
		intent.putExtra("title", "审批");
		intent.putExtra("addr", "http://spsso.company.example");
		intent.putExtra("isloading", 0);
		startActivity(intent);
	}
	
	/**
	 * 跳转到邮件
	 */
	private void JumpEmail() {
		Intent intent = new Intent(this, Html5_Activity.class);
		intent.putExtra("title", "邮件");
		intent.putExtra("addr", "http://emailsso.company.example");
		intent.putExtra("isloading", 0);
		startActivity(intent);
	}
	
}
