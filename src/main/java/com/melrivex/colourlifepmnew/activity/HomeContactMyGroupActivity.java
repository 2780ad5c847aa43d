/*
 * Shows the "title" intent extra as the heading and a message that this feature is not yet open;
 * the back button finishes the activity.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HomeContactMyGroupActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout lin_back;
	private TextView tv_title;
	private TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_contact_my_group_activity);
		prepareView();
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		textview = (TextView) findViewById(R.id.textview);
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		// A missing "title" extra makes the message begin with "null".
		textview.setText(title + "功能暂未开放");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	void backClicked() {
		// A back press while loading only hides the dialog; otherwise it allows leaving.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}
	
}
