/*
 * Shows a list of red-packet (bonus) records, either the team's or the user's own depending on the
 * "type" extra, fetched once from RedpacketsService when the screen opens. onCreate reads the
 * type, sets the title and back button, prepares the Tool helper and an empty list, then builds
 * the list view, whose setup starts the fetch. Results are appended to bonusEntities and shown
 * through an adapter created on first use. Tapping a row opens BonusRecordDetailActivity with that
 * record's year, month and date and the same type.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.BonusRecordAdapter;
import com.lantebex.app.entity.BonusEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收红包记录界面（个人或团队）
 */
public class BonusRecordActivity extends BaseActivity {

	PullToRefreshListView pullToRefreshListView;
	ListView listView;
	List<BonusEntity> bonusEntities;
	BonusRecordAdapter adapter;
	String type;
	Tool tool;
	private RedpacketsService redpacketsService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_record);
		// May be null. Any value other than "team", including null, gets the personal title, and
		// the value is passed unchanged to the service, the adapter and the detail screen.
		type = getIntent().getStringExtra("type");
		initPublic();
		// initData must run before initView, because initView starts the fetch, which uses tool
		// and appends to bonusEntities.
		initData();
		initView();

	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_name);
		if ("team".equals(type)) {
			titleTextView.setText(getString(R.string.team_bonus_record));
		} else {
			titleTextView.setText(getString(R.string.personal_bonus_record));
		}
		lin_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		tool = new Tool(this);
		bonusEntities = new ArrayList<BonusEntity>();

	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list_bonus_record);
		// Only pulling from the list end is enabled, and no refresh listener is attached here, so
		// the callbacks below just reset the refresh indicator.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BonusRecordActivity.this, BonusRecordDetailActivity.class);
				// Item positions run one ahead of list indexes, so position 1 reads
				// bonusEntities.get(0).
				String year = bonusEntities.get(position - 1).getYear();
				String month = bonusEntities.get(position - 1).getMonth();
				String date = bonusEntities.get(position - 1).getDate();
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("date", date);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		getHBDetails();
	}

	private void getHBDetails() {
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		tool.showProgressDialog(true);
		redpacketsService.getHBDetails(type, new GetOneRecordListener<List<BonusEntity>>() {
			@Override
			public void onFinish(List<BonusEntity> data) {
				pullToRefreshListView.onRefreshComplete();
				if (tool.isProgressing()) {
					tool.showProgressDialog(false);
				}
				// Appends rather than replaces, so a successful fetch adds to whatever is already
				// listed.
				bonusEntities.addAll(data);
				setListAdapter();

			}

			@Override
			public void onFailed(String Message) {
				pullToRefreshListView.onRefreshComplete();
				if (tool.isProgressing()) {
					tool.showProgressDialog(false);
				}
				tool.showMsgCenter(Message);
			}
		});
	}

	/**
	 * The adapter wraps bonusEntities itself, so later appends to that list need only a change
	 * notification.
	 */
	private void setListAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BonusRecordAdapter(this, bonusEntities, type);
			listView.setAdapter(adapter);
		}
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}

}
