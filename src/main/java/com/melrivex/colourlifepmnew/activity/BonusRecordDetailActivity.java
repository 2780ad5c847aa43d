/*
 * Shows the red-packet entries for one period picked on the record list, using the "type", "year",
 * "month" and "date" extras passed by that screen. onCreate sets up the title, then the views,
 * then reads the extras and starts the single fetch from RedpacketsService. The views must exist
 * first because initData writes the date label and the fetch callbacks toggle them. The callback's
 * flag decides between a no-data message and the filled list, and entries are appended to a list
 * the adapter wraps.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.BonusRecordDetailAdapter;
import com.lantebex.app.entity.BonusRecordDetailEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包记录详情界面
 */
public class BonusRecordDetailActivity extends BaseActivity {

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	List<BonusRecordDetailEntity> bonusRecordDetailEntities;
	BonusRecordDetailAdapter adapter;
	String type, year, month;
	Tool tool;
	TextView tvTopDate, tvNoData;
	private RedpacketsService redpacketsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_details);
		initPublic();
		initView();
		initData();
	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_name);
		titleTextView.setText(getString(R.string.details));
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		tvTopDate = (TextView) findViewById(R.id.tv_top_date);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		// Starts in the empty state, with the date hidden and the no-data label showing until a
		// successful response arrives.
		tvTopDate.setVisibility(View.GONE);
		tvNoData.setVisibility(View.VISIBLE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_bonus_record);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		listView.setClickable(false);
	}

	private void initData() {
		Intent intent = getIntent();
		// The date is only displayed as a header; year and month, not date, are sent with the
		// request.
		tvTopDate.setText(intent.getStringExtra("date"));
		type = intent.getStringExtra("type");
		year = intent.getStringExtra("year");
		month = intent.getStringExtra("month");
		bonusRecordDetailEntities = new ArrayList<BonusRecordDetailEntity>();
		tool = new Tool(this);
		getHBDetails();
	}

	private void getHBDetails() {
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		tool.showProgressDialog(true);
		redpacketsService.getHBJtDetails(type, year, month,new GetThreeRecordListener<String,String,List<BonusRecordDetailEntity>>() {

					@Override
					public void onFinish(String flag,String msg,List<BonusRecordDetailEntity> data) {
						pullToRefreshListView.onRefreshComplete();
						if (tool.isProgressing()) {
							tool.showProgressDialog(false);
						}
						// A flag of "0" shows the returned msg in place of the list. Any other
						// flag, including null, shows the date header and adds data to the list.
						// The two type branches match except that the team branch also explicitly
						// makes the list visible.
						if ("team".equals(type)) {
							if ("0".equals(flag)) {
								tvTopDate.setVisibility(View.GONE);
								tvNoData.setVisibility(View.VISIBLE);
								tvNoData.setText(msg);
								listView.setVisibility(View.GONE);
							}else {
								tvTopDate.setVisibility(View.VISIBLE);
								tvNoData.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								bonusRecordDetailEntities.addAll(data);
								setListAdapter();
							}
						} else {
							if ("0".equals(flag)) {
								tvTopDate.setVisibility(View.GONE);
								tvNoData.setVisibility(View.VISIBLE);
								tvNoData.setText(msg);
								listView.setVisibility(View.GONE);
							}else {
								tvTopDate.setVisibility(View.VISIBLE);
								tvNoData.setVisibility(View.GONE);
								bonusRecordDetailEntities.addAll(data);
								setListAdapter();
							}
						}
					}

					@Override
					public void onFailed(String Message) {
						// On failure the current view state is kept; only the progress dialog is
						// closed and the message is shown.
						pullToRefreshListView.onRefreshComplete();
						if (tool.isProgressing()) {
							tool.showProgressDialog(false);
						}
						tool.showMsgCenter(Message);
					}
				});
	}

	/**
	 * The adapter wraps bonusRecordDetailEntities itself, so later additions need only a change
	 * notification.
	 */
	private void setListAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BonusRecordDetailAdapter(this, bonusRecordDetailEntities);
			listView.setAdapter(adapter);
		}
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}

}
