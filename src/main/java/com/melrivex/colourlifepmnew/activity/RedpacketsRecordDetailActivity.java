/*
 * Shows one spent red-packet record using three extras set by RedpacketsRecordActivity's list
 * click: the order number, the detail text and the amount. Each value is copied into its own text
 * view. No network request is made, so everything shown comes from the starting intent.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.helper.Tool;

/**
 * 红包支出详情
 * 
 */
public class RedpacketsRecordDetailActivity extends BaseActivity {

	private Tool tool;
	private String[] badWeb;

	private TextView typename;
	private TextView sn;
	private TextView sum;
	private String orderSn;
	private String detail, money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_recored_detail);

		tool = new Tool(this);
		badWeb = new String[] { "500", getString(R.string.webApi_text_2) };

		((TextView) findViewById(R.id.title_name)).setText("红包支出详情");
		((LinearLayout) findViewById(R.id.lin_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The keys sn, detail and money must match those set by the list activity. Their values
		// are the row texts that activity displayed.
		orderSn = getIntent().getExtras().getString("sn");
		detail = getIntent().getExtras().getString("detail");
		money = getIntent().getExtras().getString("money");

		typename = (TextView) findViewById(R.id.typename);
		sn = (TextView) findViewById(R.id.sn);
		sum = (TextView) findViewById(R.id.sum);
		typename.setText(detail);
		sn.setText(orderSn);
		sum.setText(money);
		
	}

	/**
	 * 响应返回键触发此方法
	 */
	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
