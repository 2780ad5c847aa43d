/*
 * Shows the user's withdrawal records page by page in a pull-up list and opens a detail screen for
 * a tapped record. onCreate sets the title and back button, then sets up paging state and the
 * helper before building the list, because building the list fires the first request. Each request
 * asks RedpacketsService for page `page` of `pageSize` rows. A non-empty reply is appended to the
 * shared data list, which the adapter reads, and moves the page forward. Tapping a row copies
 * eight fields of the matching map into the Intent for RedpacketsWithdrawRecordDetailActivity.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.RedpacketsWithdrawRecordAdapter;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提现记录界面
 *
 */
public class RedpacketsWithdrawRecordActivity extends BaseActivity {

	private Tool tool;
	/**
	 * Every loaded record, in load order; the adapter is built on this same list, so appending
	 * here and notifying the adapter is how new pages appear.
	 */
	private List<HashMap<String, String>> data;
	// 红包service层
	private RedpacketsService redpacketsService;
	// listview页面最多显示消息和当前显示页面
	private int pageSize,page;

	// 加载listView数据
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private RedpacketsWithdrawRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_withdraw_record);
		initPublic();
		// Must run before initView, which sends the first request using tool, page and data.
		initData();
		initView();
	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_name);
		titleTextView.setText(getString(R.string.redpackets_withdraw_history_title));
		lin_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		pageSize = 10;
		page = 1;
		data = new ArrayList<HashMap<String, String>>();
		tool = new Tool(this);
	}
	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.redpackets_record_list);
		// Only pulling up from the bottom triggers a refresh, so the gesture means load the next
		// page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getTiXianOrderList();
			}

		});

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subtracting one maps list row 1 to data index 0, so the code assumes one row
				// sits above the records in the ListView.
				HashMap<String, String> map = data.get(position-1);

				Intent intent = new Intent();
				intent.setClass(RedpacketsWithdrawRecordActivity.this,
						RedpacketsWithdrawRecordDetailActivity.class);
				intent.putExtra("orderSn", map.get("orderSn"));
				intent.putExtra("payAmount", map.get("payAmount"));
				intent.putExtra("payTime", map.get("payTime"));
				intent.putExtra("statusName", map.get("statusName"));
				intent.putExtra("bank_name", map.get("bank_name"));
				intent.putExtra("card_holder", map.get("card_holder"));
				intent.putExtra("card_num", map.get("card_num"));
				intent.putExtra("real_money", map.get("real_money"));
				startActivity(intent);
			}
		});
		mListView.setFooterDividersEnabled(true);
		getTiXianOrderList();
	}
	
	private void getTiXianOrderList(){
		if(redpacketsService==null){
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		
		tool.showProgressDialog(true);
		redpacketsService.getTiXianOrderList(pageSize, page, new GetOneRecordListener<List<HashMap<String, String>>>() {

			@Override
			public void onFinish(
					List<HashMap<String, String>> data) {
				// Runs on both outcomes so the pull indicator stops spinning.
				mPullToRefreshListView.onRefreshComplete();
				if (tool.isProgressing()) {
					tool.showProgressDialog(false);
				}

				// A null or empty page leaves page unchanged, so the next pull asks for the same
				// page again; for example, after pages 1 and 2 return 10 rows each, page is 3 and
				// stays 3 until that page returns rows.
				if (data != null && data.size() >0) {
					// 保存到列表数据，供点击条目时读取
					RedpacketsWithdrawRecordActivity.this.data.addAll(data);
					// The adapter is created on the first non-empty page and is then reused, so
					// later pages only need notifyDataSetChanged.
					if(adapter==null){
						adapter = new RedpacketsWithdrawRecordAdapter(RedpacketsWithdrawRecordActivity.this,
								RedpacketsWithdrawRecordActivity.this.data);
						mListView.setAdapter(adapter);
					}
					page++;
					adapter.notifyDataSetChanged();
				} else {
					tool.showMsgCenter("暂无更多数据");
				}
			}

			@Override
			public void onFailed(String Message) {
				// A failure also keeps page as it is, so a later pull retries the same page.
				mPullToRefreshListView.onRefreshComplete();
				if (tool.isProgressing()) {
					tool.showProgressDialog(false);
				}
				tool.showMsgCenter(Message);
			}
		});
	}
	void backClicked() {
		isBackAllowed = true;
	}
}
