/*
 * Shows the text passed in the "result" extra of the launching Intent, and closes with
 * RESULT_CANCELED when the user goes back.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;

public class ScanResultActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout lin_back;
	private TextView tv_title, tv_result;
	private String result;
	private static final String TAG = "ScanResultActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result_activity);
		// init reads the extra before prepareData displays it, and prepareView must find tv_result
		// before that.
		init();
		prepareView();
		prepareData();
	}

	private void init() {
		Intent intent = getIntent();
		result = intent.getStringExtra("result");
	}

	private void prepareView() {
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("扫描结果 ");
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_result.setOnClickListener(this);

	}

	private void prepareData() {
		showResult(result);
	}

	@Override
	public void onClick(View v) {
		// Only the back container is handled; it hands RESULT_CANCELED to the caller before
		// closing.
		switch (v.getId()) {
		case R.id.lin_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	public void showResult(String result) {
		tv_result.setText(result);
	}

	@Override
	void backClicked() {
		// Allows the back key and, like the back container, hands RESULT_CANCELED to the caller.
		isBackAllowed = true;
		setResult(RESULT_CANCELED);
	}

}
