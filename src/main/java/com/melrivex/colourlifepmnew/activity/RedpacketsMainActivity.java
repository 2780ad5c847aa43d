/*
 * Entry screen for transfers and withdrawals. Each time it resumes, it fetches the balance and the
 * option list through RedpacketsService and shows a progress dialog while it waits. The balance is
 * shown with two decimals and kept in a field that is passed with each option. Row 0 opens
 * RedpacketsShareMainActivity and any other row opens RedpacketsTransferMainActivity, each with
 * the TRANSFER_TO entry for that row.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.ThreeElementsAdapter;
import com.lantebex.app.entity.ThreeElementsEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.RedpacketsConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包转账、提现入口
 */
public class RedpacketsMainActivity extends BaseActivity {

	/**
	 * Indexed by list position, so the rows from the service must come in this order: "colleague",
	 * "czy", "bank".
	 */
	private static final String[] TRANSFER_TO = { "colleague", "czy", "bank" };
	private Tool tool;
	private RedpacketsService redpacketsService;
	private TextView tvBalance;
	private List<ThreeElementsEntity> flows = new ArrayList<ThreeElementsEntity>();
	private ThreeElementsAdapter adapter;
	/**
	 * Stays 0 until the first successful fetch, so a row tapped before then passes 0.
	 */
	private double balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_main);
		((TextView) findViewById(R.id.title_name)).setText("转账/提现");
		findViewById(R.id.lin_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tool = new Tool(this);
		redpacketsService = new RedpacketsService(getApplicationContext());
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		adapter = new ThreeElementsAdapter(this, flows);
		adapter.setShowConsult(false);
		ListView lvFlows = (ListView) findViewById(R.id.lv_flows);
		lvFlows.setAdapter(adapter);
		lvFlows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(RedpacketsMainActivity.this, position == 0
						? RedpacketsShareMainActivity.class : RedpacketsTransferMainActivity.class);
				intent.putExtra(RedpacketsConstants.TRANSFERTO, TRANSFER_TO[position]);
				intent.putExtra(RedpacketsConstants.BALANCE, balance);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running the fetch in onResume refreshes the balance each time the screen comes back,
		// e.g. after a transfer.
		tool.showProgressDialog(true);
		redpacketsService.getBalance(new GetTwoRecordListener<Double, List<ThreeElementsEntity>>() {
			@Override
			public void onFinish(Double data, List<ThreeElementsEntity> list) {
				tool.showProgressDialog(false);
				balance = data;
				// Two fixed decimals, e.g. 12.5 shows as "12.50" and 3 as "3.00".
				tvBalance.setText(new DecimalFormat("0.00").format(balance));
				// flows is cleared and refilled in place because it is the list given to the
				// adapter.
				flows.clear();
				flows.addAll(list);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String Message) {
				tool.showProgressDialog(false);
				// On failure the previous balance and list stay as they were.
				tool.showMsgCenter(Message);
			}
		});
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
