/*
 * Shows the fields of one red packet record, passed in as intent extras by the history list.
 * onCreate sets up the title and back button, looks up the text views, reads the extras, then
 * copies them into the views. Which extra keys are read depends on the type extra: receive reads
 * the employee keys, and any other value reads the receiver keys.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RedpacketsHistoryDetailActivity extends BaseActivity {
	private String sn;
	private String oa;
	private String name;
	private String money;
	private String mobile;
	private String date;
	private String note;
	private TextView tv_sn;
	private TextView tv_oa;
	private TextView tv_name;
	private TextView tv_money;
	private TextView tv_mobile;
	private TextView tv_date;
	private TextView tv_note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_history_detail);
		initPublic();
		initView();
		initData();
		// Runs last because it reads both the fields filled by initData and the views found by
		// initView.
		setData();
	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("明细");

		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void initView() {
		tv_sn = (TextView) findViewById(R.id.tv_sn);
		tv_oa = (TextView) findViewById(R.id.tv_oa);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_note = (TextView) findViewById(R.id.tv_note);
	}

	private void initData() {
		Intent intentGetter = getIntent();
		// 获取消息类别：收取记录获取标识为：receive，消费记录获取标识为：expend
		String type = getIntent().getStringExtra("type");
		// Any type other than receive, including a missing one, uses the receiver keys. Both
		// branches read sn, money, date and note under the same keys.
		if ("receive".equals(type)) { // 收取记录
			sn = intentGetter.getStringExtra("sn");
			oa = intentGetter.getStringExtra("employeeOA");
			name = intentGetter.getStringExtra("employeeName");
			money = intentGetter.getStringExtra("money");
			mobile = intentGetter.getStringExtra("employeeMobile");
			date = intentGetter.getStringExtra("date");
			note = intentGetter.getStringExtra("note");
		} else { // 消费记录（发放记录）
			sn = intentGetter.getStringExtra("sn");
			oa = intentGetter.getStringExtra("receiverUserName");
			name = intentGetter.getStringExtra("receiverName");
			money = intentGetter.getStringExtra("money");
			mobile = intentGetter.getStringExtra("receiverMobile");
			date = intentGetter.getStringExtra("date");
			note = intentGetter.getStringExtra("note");

		}
	}

	private void setData() {
		// Each view is set whatever its field holds, including null when an extra was not sent.
		tv_sn.setText(sn);
		tv_oa.setText(oa);
		tv_name.setText(name);
		tv_money.setText(money);
		tv_mobile.setText(mobile);
		tv_date.setText(date);
		tv_note.setText(note);
	}

	/**
	 * 返回触发
	 */
	@Override
	void backClicked() {
		// Sets the inherited isBackAllowed flag to true on every back click.
		isBackAllowed = true;
	}

}
