/*
 * Shows one withdrawal record taken entirely from intent string extras. Each KEYS entry is copied
 * into the text view at the same index of IDS, so the two arrays must stay the same length and
 * order. A missing extra leaves its view empty.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 提现记录详情
 */
public class RedpacketsWithdrawRecordDetailActivity extends BaseActivity {

	private static final String[] KEYS = { "orderSn", "payAmount", "real_money", "payTime",
			"statusName", "bank_name", "card_holder", "card_num" };
	private static final int[] IDS = { R.id.tv_order_sn, R.id.tv_pay_amount, R.id.tv_real_money,
			R.id.tv_pay_time, R.id.tv_status_name, R.id.tv_bank_name, R.id.tv_card_holder, R.id.tv_card_num };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_withdraw_record_detail);
		((TextView) findViewById(R.id.title_name)).setText("提现详情");
		findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < KEYS.length; i++)
			((TextView) findViewById(IDS[i])).setText(getIntent().getStringExtra(KEYS[i]));
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
