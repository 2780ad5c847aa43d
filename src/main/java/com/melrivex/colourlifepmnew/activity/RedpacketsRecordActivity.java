/*
 * Shows the user's red-packet balance and two paged histories, received and spent, under a
 * two-button tab bar. onCreate builds a pull-to-refresh list, a data list and an adapter for each
 * side, wraps each list view in a TabFragment, and swaps the fragments in tab_content when the
 * radio selection changes. One shared RedpacketsService loads the balance and the first page of
 * each history at start. Each pull from the bottom advances that side's page counter and loads the
 * next page. Replies append records and store the server's total, which is shown in the total text
 * view for the selected side.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedpacketsRecordActivity extends BaseFragmentActivity {

	private Tool tool;
	private RedpacketsService redpacketsService;
	private String[] badWeb;
	private TextView balance;
	private TextView total;
	/**
	 * Holds every received page in arrival order. The adapter points at this same list object, so
	 * appending and notifying is enough to show new rows.
	 */
	private List<Map<String, String>> listReceive;
	private List<Map<String, String>> listExpend;
	private ListView listViewReceive;
	private ListView listViewExpend;
	/**
	 * These lists are built in code rather than taken from the layout. Each one is handed to a
	 * TabFragment, which places it in tab_content.
	 */
	private PullToRefreshListView lvReceive, lvExpend;
	private MyAdapter AdapterReceive, AdapterExpend;

	private TabFragment tabReceive, tabExpend;
	private RadioGroup rbs;
	/**
	 * Page numbers start at 1 and only move by one: up on each pull, and back down when that
	 * request fails. The page size is sent as the string "10".
	 */
	private int pageReceive = 1, pagesizeReceive = 10, pageExpend = 1,
			pagesizeExpend = 10;
	/**
	 * These hold the latest total reported by the server for each side. They start empty, so
	 * switching tabs before any reply shows 0.00.
	 */
	private String totalReceive = "", totalExpend = "";
	private String emptyMsgReceive, emptyMsgExpend;
	DecimalFormat df;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_recored);

		tool = new Tool(this);
		// 格式化：保留两位小数
		df = new DecimalFormat("#0.00");
		badWeb = new String[] { "500", getString(R.string.webApi_text_2) };

		((TextView) findViewById(R.id.title_name))
				.setText(R.string.RedpacketsRecordActivity_title_name);
		((LinearLayout) findViewById(R.id.lin_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// 红包余额
		balance = (TextView) findViewById(R.id.balance);
	    // 记录总和
		total = (TextView) findViewById(R.id.total);

		listReceive = new ArrayList<Map<String, String>>();
		listExpend = new ArrayList<Map<String, String>>();

		// Only pulling from the bottom end triggers a refresh, so the lists load further pages but
		// never reload from the first page.
		lvReceive = new PullToRefreshListView(this, PullToRefreshBase.Mode.PULL_FROM_END);
		lvExpend = new PullToRefreshListView(this, PullToRefreshBase.Mode.PULL_FROM_END);
		listViewReceive = lvReceive.getRefreshableView();
		listViewExpend = lvExpend.getRefreshableView();

		listViewReceive.setCacheColorHint(Color.WHITE); // 设定拖动背景色
		listViewExpend.setCacheColorHint(Color.WHITE);
		listViewReceive.setDividerHeight(0);
		listViewExpend.setDividerHeight(0);

		emptyMsgReceive = getString(R.string.RedpacketsRecordActivity_emptyMsgReceive);
		emptyMsgExpend = getString(R.string.RedpacketsRecordActivity_emptyMsgExpend);
		AdapterReceive = new MyAdapter(listReceive, emptyMsgReceive);
		AdapterExpend = new MyAdapter(listExpend, emptyMsgExpend);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		listViewReceive.setAdapter(AdapterReceive);
		listViewExpend.setAdapter(AdapterExpend);

		// Only the received tab is added at start. The radio listener later puts either fragment
		// in place with replace.
		tabReceive = new TabFragment(lvReceive);
		tabExpend = new TabFragment(lvExpend);

		fragmentTransaction.add(R.id.tab_content, tabReceive);
		fragmentTransaction.commit();

		// 设置拖动刷新的监听
		lvReceive
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number advances before the request is sent, and a failed request
						// moves it back. A refresh therefore always asks for the page after the last
						// one loaded.
						pageReceive++;
						redPacketReceive();
					}
				});

		lvExpend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageExpend++;
				redPacketExpend();
			}
		});

		lvExpend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 空数据提示行没有对应记录
				if (position - 1 < 0 || position - 1 >= listExpend.size()) {
					return;
				}

				// 获取状态结算id sn
				String sn = listExpend.get(position - 1).get("sn");

				// 获取详情
				TextView detail = (TextView) view.findViewById(R.id.detail);

				// 获取金额
				TextView money = (TextView) view.findViewById(R.id.money);

				// 跳转到结果界面，查看详情
				Intent i = new Intent(RedpacketsRecordActivity.this,
						RedpacketsRecordDetailActivity.class);
				// The detail screen reads back exactly these three keys. detail and money are
				// taken from the texts shown in the clicked row, not from the record map.
				i.putExtra("sn", sn);
				i.putExtra("detail", detail.getText().toString());
				i.putExtra("money", money.getText().toString());
				startActivity(i);

			}
		});

		rbs = (RadioGroup) findViewById(R.id.tabs);
		rbs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first child of the radio group is the received tab. Any other checked id is
				// treated as the spent tab.
				int radio1Id = group.getChildAt(0).getId();
				if (radio1Id == checkedId) {
					// Stops the other list's refresh indicator, because that list's view is being
					// taken out of tab_content.
					lvExpend.onRefreshComplete();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.tab_content, tabReceive);
					fragmentTransaction.commit();
					// Prefixing "0" keeps an empty total parseable: "" becomes "0" and shows 0.00,
					// while "12.5" becomes "012.5" and shows 12.50.
					total.setText(getString(R.string.RedpacketsRecordActivity_total_1)+df.format(Double.valueOf(new StringBuilder()
							.append(0).append(totalReceive)
							.toString()))+"元!");
					
				} else {
					lvReceive.onRefreshComplete();
					FragmentTransaction fragmentTransaction = getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.replace(R.id.tab_content, tabExpend);
					fragmentTransaction.commit();
					// 总支出
					total.setText(getString(R.string.RedpacketsRecordActivity_total_2)+df.format(Double.valueOf(new StringBuilder()
							.append(0).append(totalExpend)
							.toString()))+"元!");
					
				}
			}
		});

		// 获取数据
		redPacketExpendTotal();
		redPacketReceive();
		redPacketExpend();

	}

	// 红包红包余额
	private void redPacketExpendTotal() {

		// Whichever of the three loaders runs first creates the service, and all later calls share
		// that one instance.
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}

		tool.showProgressDialog(true);
		redpacketsService
				.redPacketExpendTotal(new GetOneRecordListener<String>() {

					@Override
					public void onFinish(String data) {

						tool.showProgressDialog(false);
						// The reply string is shown as the balance exactly as received, with no
						// number formatting.
						balance.setText(data);
						Log.i("红包余额balance：", balance.getText()
								.toString());
					}

					@Override
					public void onFailed(String Message) {
						tool.showProgressDialog(false);
						tool.showMsgCenter(Message);
					}
				});
	}

	// 获取红包收入记录及总和
	private void redPacketReceive() {

		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}

		tool.showProgressDialog(true);
		redpacketsService.redPacketReceive(pageReceive + "", pagesizeReceive
				+ "",
				new GetTwoRecordListener<List<Map<String, String>>, String>() {

					@Override
					public void onFinish(List<Map<String, String>> records,
							String totalAmount) {

						tool.showProgressDialog(false);
						lvReceive.onRefreshComplete();
						// Records are appended after earlier pages, while the total is overwritten
						// by the newest reply.
						listReceive.addAll(records);
						totalReceive = totalAmount;

						// If nothing has arrived at all, a new adapter is set so the list shows
						// the empty-message row. Otherwise the existing adapter is pointed at the
						// list and refreshed.
						if (listReceive.size() == 0) {
							AdapterReceive = new MyAdapter(listReceive,
									emptyMsgReceive);
							listViewReceive.setAdapter(AdapterReceive);
							AdapterReceive.notifyDataSetChanged();
						} else {
							AdapterReceive.mItemList = listReceive;
							AdapterReceive.notifyDataSetChanged();
						}
						// 总收入. Written only while the received tab is shown, so a late reply does not
						// replace the spent total.
						if (rbs.getChildAt(0).getId() == rbs.getCheckedRadioButtonId()) {
							total.setText(getString(R.string.RedpacketsRecordActivity_total_1)+df.format(Double.valueOf(new StringBuilder()
									.append(0).append(totalReceive)
									.toString()))+"元!");
						}
					}

					@Override
					public void onFailed(String Message) {
						tool.showProgressDialog(false);
						lvReceive.onRefreshComplete();
						// Undoes the increment made by the pull listener, so the next pull asks
						// for the same page again.
						pageReceive--;
						tool.showMsgCenter(Message);
					}
				});
	}

	// 获取红包支出
	private void redPacketExpend() {

		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}

		tool.showProgressDialog(true);
		redpacketsService.redPacketExpend(pageExpend + "", pagesizeExpend
				+ "",
				new GetTwoRecordListener<List<Map<String, String>>, String>() {

					@Override
					public void onFinish(List<Map<String, String>> records,
							String totalAmount) {

						tool.showProgressDialog(false);
						lvExpend.onRefreshComplete();
						listExpend.addAll(records);
						// Unlike the received side, this reply does not write the total view. The
						// spent total is shown only when the spent tab is selected.
						totalExpend = totalAmount;

						if (listExpend.size() == 0) {
							System.out.println("listExpend长度"
									+ listExpend.size());
							AdapterExpend = new MyAdapter(listExpend,
									emptyMsgExpend);
							listViewExpend.setAdapter(AdapterExpend);
							AdapterExpend.notifyDataSetChanged();
						} else {
							AdapterExpend.mItemList = listExpend;
							AdapterExpend.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailed(String Message) {
						tool.showProgressDialog(false);
						lvExpend.onRefreshComplete();
						pageExpend--;
						tool.showMsgCenter(Message);
					}
				});
	}

	/**
	 * 响应返回键触发此方法
	 */
	@Override
	void backClicked() {
		// Sets the inherited isBackAllowed flag on every call, with no condition.
		isBackAllowed = true;
	}

	/**
	 * By inflating this layout, the data is shown as list
	 * 
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> mItemList;
		private String memptyMsg;
		private LayoutInflater inflater;

		public MyAdapter(List<Map<String, String>> data, String emptyMsg) {
			mItemList = data;
			memptyMsg = emptyMsg;
		}

		@Override
		public int getCount() {
			// Reports one row when the list is empty so getView can draw the empty message.
			// Otherwise the row count equals the record count.
			return mItemList.size() == 0 ? 1 : mItemList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position itself, not the record. The click handler reads records from
			// the activity's lists instead.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, and convertView is not reused.
			inflater = getLayoutInflater();
			System.out.println("mItemList "+"长度"
					+ mItemList.size());
			View view;

			// The layout depends only on whether the list is empty, which matches the one-row
			// count from getCount.
			if (mItemList.size() > 0) {
				view = inflater.inflate(R.layout.redpackets_record_item, null);

				TextView id = (TextView) view.findViewById(R.id.id);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView detail = (TextView) view.findViewById(R.id.detail);
				TextView money = (TextView) view.findViewById(R.id.money);

				Map<String, String> map = mItemList.get(position);
				id.setText(map.get("id"));
				time.setText(map.get("time"));
				detail.setText(map.get("detail"));
				money.setText(map.get("money"));

			} else {
				view = inflater.inflate(R.layout.no_data_show, null);
				TextView text = (TextView) view.findViewById(R.id.text);
				text.setText(memptyMsg);
			}

			return view;
		}
	}

	/**
	 * Hands a view built by the activity to the fragment system, so the same list view, with its
	 * data and scroll state, survives being swapped out and back in.
	 */
	public static class TabFragment extends Fragment {

		View rl;

		// Used when the system restores the fragment after the activity is recreated. Such a copy
		// has no view; onCreate adds fresh tabs with the rebuilt lists.
		public TabFragment() {
		}

		public TabFragment(View content) {
			rl = content;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return rl;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// An Android view can have only one parent. Detaching it here lets a later replace
			// attach the same view again when its tab is shown.
			ViewGroup parentViewGroup = rl == null ? null : (ViewGroup) rl.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(rl);
			}
		}
	}

}
