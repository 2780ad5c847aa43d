/*
 * The screen shows a paged list of red-packet expense records that grows as the user pulls up at
 * the bottom. initData must run before initView, because initView's first redPacketExpend call
 * uses tool, page and pageSize. Each response is copied field by field into new entities appended
 * to one list. An adapter created on the first load shows that list, and later loads only notify
 * it.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.TransferCZYRecordAdapter;
import com.lantebex.app.entity.TransferCZYRecordEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

public class RedpacketsTransferCZYRecordActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView ;
	private Tool tool;
	private int page,pageSize;
	private RedpacketsService redpacketsService;
	private TransferCZYRecordAdapter adapter;
	private List<TransferCZYRecordEntity> transferCZYRecordEntities;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_czy_record);
		initPublic();
		initData();
		initView();
	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_name);
		titleTextView.setText(getString(R.string.transfer_record));
		lin_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		page = 1;
		// pageSize stays at 10; both numbers are sent to the service as strings.
		pageSize = 10;
		tool = new Tool(this);
		transferCZYRecordEntities = new ArrayList<TransferCZYRecordEntity>();
	}
	
	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.transfer_czy_list);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				redPacketExpend();				
			}
		});
		
		listView = pullToRefreshListView.getRefreshableView();
		listView.setFooterDividersEnabled(true);
		redPacketExpend();
	}
	
	private void redPacketExpend() {
		if (redpacketsService == null)
			redpacketsService = new RedpacketsService(getApplicationContext());
		// A progress dialog is shown for each request and closed in both callbacks, but only if it
		// is still showing.
		tool.showProgressDialog(true);
		
		redpacketsService.redPacketExpend(page+"", pageSize+"", new GetOneRecordListener<List<TransferCZYRecordEntity>>() {

			@Override
			public void onFinish(List<TransferCZYRecordEntity> data) {
				if(tool.isProgressing())
					tool.showProgressDialog(false);
				pullToRefreshListView.onRefreshComplete();
				// page advances on every successful response, even an empty one; after pages 1 and
				// 2 have loaded, the next pull asks for page 3.
				page++;
				for (int i = 0; i < data.size(); i++) {
					// Six fields are copied into a fresh entity, so the list holds new objects
					// rather than the response's own.
					TransferCZYRecordEntity entity = new TransferCZYRecordEntity();
					entity.setTime(data.get(i).getTime());
					entity.setDate(data.get(i).getDate());
					entity.setTitle(data.get(i).getTitle());
					entity.setAmount(data.get(i).getAmount());
					entity.setGreetings(data.get(i).getGreetings());
					entity.setSn(data.get(i).getSn());
					transferCZYRecordEntities.add(entity);
				}

				
				setListAdapter();
			}

			@Override
			public void onFailed(String Message) {
				if(tool.isProgressing())
					tool.showProgressDialog(false);
				tool.showMsgCenter(Message);
				pullToRefreshListView.onRefreshComplete();
			}
			
		});
	}
	
	private void setListAdapter() {
		// The adapter keeps a reference to transferCZYRecordEntities, so appending followed by
		// notifyDataSetChanged is enough to show new rows.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new TransferCZYRecordAdapter(this, transferCZYRecordEntities);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	void backClicked() {
		isBackAllowed = true;
	}

}
