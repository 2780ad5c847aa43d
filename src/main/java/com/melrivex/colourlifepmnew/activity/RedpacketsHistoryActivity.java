/*
 * Shows a user's red packet records in two tabs, received and spent, under a balance line, and
 * opens a detail screen when a record is tapped. onCreate builds one pull-to-refresh list per tab
 * and wraps each list in a TabFragment; the radio group swaps which fragment fills tab_content. At
 * start it requests the balance and page 1 of each list through one shared RedpacketsService. Each
 * pull from the bottom requests the next page, and its rows are appended to that tab's list. Each
 * adapter reads the same list object its callbacks fill, so notifyDataSetChanged is enough to show
 * new rows.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RedpacketsHistoryActivity extends BaseFragmentActivity {

	private Tool tool;
	private String type;
	private TextView balance;
	private TextView total;
	private RadioGroup rbs;
	private TabFragment tabReceive;
	private TabFragment tabExpend;
	private List<Map<String, String>> listReceive;
	private List<Map<String, String>> listExpend;
	private MyAdapter AdapterReceive;
	private MyAdapter AdapterExpend;
	private RedpacketsService redpacketsService;
	private ListView listViewReceive;
	private ListView listViewExpend;
	/**
	 * Last page requested for the received list. It starts at 1, goes up by one on each pull and
	 * goes back by one when a request fails.
	 */
	private int pageReceive = 1;
	/**
	 * Number of rows asked for per page, sent as a string together with the page number.
	 */
	private int pagesizeReceive = 10;
	private int pageExpend = 1;
	private int pagesizeExpend = 10;
	private PullToRefreshListView lvReceive;
	private PullToRefreshListView lvExpend;
	private String emptyMsgReceive;
	private String emptyMsgExpend;
	DecimalFormat df;
	private String[] badWeb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_recored);

		tool = new Tool(this);
		df = new DecimalFormat("#0.00");
		badWeb = new String[] { "500", "网络异常" };

		TextView title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.RedpacketsRecordActivity_title_name);
		LinearLayout back = (LinearLayout) findViewById(R.id.lin_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		type = getIntent().getStringExtra("type");
		balance = (TextView) findViewById(R.id.balance);
		total = (TextView) findViewById(R.id.total);
		total.setVisibility(View.GONE);

		listReceive = new ArrayList<Map<String, String>>();
		listExpend = new ArrayList<Map<String, String>>();

		// PULL_FROM_END lets the user pull only at the bottom to load more. There is no pull-down
		// reload, and nothing in this activity clears the lists, so they only grow while the
		// screen is open.
		lvReceive = new PullToRefreshListView(this,
				PullToRefreshBase.Mode.PULL_FROM_END);
		lvExpend = new PullToRefreshListView(this,
				PullToRefreshBase.Mode.PULL_FROM_END);
		listViewReceive = lvReceive.getRefreshableView();
		listViewExpend = lvExpend.getRefreshableView();

		listViewReceive.setCacheColorHint(Color.WHITE);
		listViewExpend.setCacheColorHint(Color.WHITE);

		listViewReceive.setDividerHeight(0);
		listViewExpend.setDividerHeight(0);

		emptyMsgReceive = getString(R.string.RedpacketsRecordActivity_emptyMsgReceive);
		emptyMsgExpend = getString(R.string.RedpacketsRecordActivity_emptyMsgExpend);
		// 显示数据
		AdapterReceive = new MyAdapter(listReceive, emptyMsgReceive);
		AdapterExpend = new MyAdapter(listExpend, emptyMsgExpend);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		listViewReceive.setAdapter(AdapterReceive);
		listViewExpend.setAdapter(AdapterExpend);

		// Each TabFragment returns this ready-made list view as its content, so a tab keeps its
		// loaded rows and its adapter across switches.
		tabReceive = new TabFragment(lvReceive);
		tabExpend = new TabFragment(lvExpend);

		// Only the received tab is added at start, matching the first radio button. The spent tab
		// is first attached when the user checks another button.
		fragmentTransaction.add(R.id.tab_content, tabReceive);
		fragmentTransaction.commit();

		lvReceive
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 上拉加载更多
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is advanced before the request (a failed request moves it
				// back), and results are appended to listReceive. Each pull therefore loads the
				// next 10 rows after those already shown; the list is never cleared here.
				pageReceive = pageReceive + 1;
				redPacketReceiveOnOA("" + pageReceive, ""
						+ pagesizeReceive);
			}

		});
		lvExpend
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 上拉加载更多
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Paging works as in the received list: the page is advanced first, and the
				// failure callback steps it back.
				pageExpend = pageExpend + 1;
				redPacketExpendOnOA("" + pageExpend, ""
						+ pagesizeExpend);
			}

		});
		// 消费记录点击事件
		lvExpend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表为空时点击的是提示行，没有记录可显示
				if (position - 1 < 0 || position - 1 >= listExpend.size()) {
					return;
				}
				// 获取编号（sn）
				String sn = listExpend.get(position - 1).get("sn");
				// 获取接收方员工号（receiverUserName）
				String employeeOA = listExpend.get(position - 1).get(
						"receiverUserName");
				// 获取接收方姓名（receiverName）
				String employeeName = listExpend.get(position - 1).get(
						"receiverName");
				// 获取红包金额（money）
				String money = listExpend.get(position - 1).get("money");
				// 获取接收方电话号码（receiverMobile）
				String employeeMobile = listExpend.get(position - 1).get(
						"receiverMobile");
				// 获取note
				String note = listExpend.get(position - 1).get("note");
				// 获取日期（date）
				String date = listExpend.get(position - 1).get("date");

				// 跳转到明细界面
				Intent intent = new Intent(RedpacketsHistoryActivity.this,
						RedpacketsHistoryDetailActivity.class);
				// The detail screen chooses which extra keys to read from this type, so the key
				// names below must match its non-receive branch.
				intent.putExtra("type", "expend");
				intent.putExtra("sn", sn);
				intent.putExtra("receiverUserName", employeeOA);
				intent.putExtra("receiverName", employeeName);
				intent.putExtra("money", money);
				intent.putExtra("receiverMobile", employeeMobile);
				intent.putExtra("note", note);
				intent.putExtra("date", date);
				startActivity(intent);
			}
		});
		// 收取记录点击事件
		lvReceive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表为空时点击的是提示行，没有记录可显示
				if (position - 1 < 0 || position - 1 >= listReceive.size()) {
					return;
				}
				// 获取编号（sn）
				String sn = listReceive.get(position - 1).get("sn");
				// 获取员工号（employeeOA）
				String employeeOA = listReceive.get(position - 1).get(
						"employeeOA");
				// 获取姓名（employeeName）
				String employeeName = listReceive.get(position - 1).get(
						"employeeName");
				// 获取红包金额（money）
				String money = listReceive.get(position - 1).get("money");
				// 获取电话号码（employeeMobile）
				String employeeMobile = listReceive.get(position - 1).get(
						"employeeMobile");
				// 获取note
				String note = listReceive.get(position - 1).get("note");
				// 获取日期（date）
				String date = listReceive.get(position - 1).get("date");

				// 跳转到明细界面
				Intent intent = new Intent(RedpacketsHistoryActivity.this,
						RedpacketsHistoryDetailActivity.class);
				// With type receive the detail screen reads the employee keys, so these names must
				// match its receive branch.
				intent.putExtra("type", "receive");
				intent.putExtra("sn", sn);
				intent.putExtra("employeeOA", employeeOA);
				intent.putExtra("employeeName", employeeName);
				intent.putExtra("money", money);
				intent.putExtra("employeeMobile", employeeMobile);
				intent.putExtra("date", date);
				intent.putExtra("note", note);
				startActivity(intent);
			}
		});

		rbs = (RadioGroup) findViewById(R.id.tabs);
		rbs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first child is taken as the received tab; any other checked id shows the
				// spent tab.
				if (group.getChildAt(0).getId() == checkedId) {
					// The list being hidden has its refresh ended, so it does not stay in the
					// refreshing state while its view is detached.
					lvExpend.onRefreshComplete();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					// replace detaches the shown fragment's view. TabFragment.onDestroyView then
					// removes the list from its parent, so the same list can be added again on the
					// next switch.
					ft.replace(R.id.tab_content, tabReceive);
					ft.commit();
				} else {
					lvReceive.onRefreshComplete();
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					ft.replace(R.id.tab_content, tabExpend);
					ft.commit();
				}
			}
		});
		// 获取可用余额
		redPacketExpendTotal();

		// 收取记录
		redPacketReceiveOnOA(String.valueOf(pageReceive),
				String.valueOf(pagesizeReceive));
		// 消费记录
		redPacketExpendOnOA(String.valueOf(pageExpend),
				String.valueOf(pagesizeExpend));
	}

	/********************************************************************************
	 * @Title: redPacketExpendTotal
	 * @Description: (获取可用金额)
	 ********************************************************************************/
	private void redPacketExpendTotal() {
		// The service is created on first use and then shared by the balance request and both list
		// requests.
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		tool.showProgressDialog(true);
		redpacketsService
				.redPacketExpendTotal(new GetOneRecordListener<String>() {

					@Override
					public void onFinish(String data) {
						tool.showProgressDialog(false);
						// The balance is shown exactly as the service returns it, with no
						// formatting.
						balance.setText(data);
						Log.i("红包余额balance：", balance.getText().toString());
					}

					@Override
					public void onFailed(String Message) {
						tool.showProgressDialog(false);
						tool.showMsgCenter(Message);
					}
				});
	}

	/********************************************************************************
	 * @Title: redPacketReceiveOnOA
	 * @Description: (收取记录)
	 * @param page 页码
	 * @param pagesize 每页大小
	 ********************************************************************************/
	private void redPacketReceiveOnOA(String page, String pagesize) {
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		tool.showProgressDialog(true);
		redpacketsService.redPacketReceiveOnOA(page, pagesize,
				new GetOneRecordListener<List<Map<String, String>>>() {

					@Override
					public void onFinish(List<Map<String, String>> data) {
						lvReceive.onRefreshComplete();
						tool.showProgressDialog(false);
						// New rows are appended after earlier pages rather than replacing them.
						listReceive.addAll(data);
						// When there are no rows at all, a new adapter is set so that getCount's
						// single empty-message row is drawn. Otherwise the adapter keeps
						// listReceive and is only redrawn.
						if (listReceive.size() == 0) {
							AdapterReceive = new MyAdapter(listReceive,
									emptyMsgReceive);
							listViewReceive.setAdapter(AdapterReceive);
							AdapterReceive.notifyDataSetChanged();
						} else {
							AdapterReceive.mItemList = listReceive;
							AdapterReceive.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailed(String Message) {
						tool.showProgressDialog(false);
						lvReceive.onRefreshComplete();
						// This undoes the increment made before the request, so the next pull asks
						// for the same page again. For example, a failed page 3 leaves pageReceive
						// at 2 and the next pull requests 3. A failed first load leaves 0, and the
						// next pull requests 1.
						pageReceive--;
						tool.showMsgCenter(Message);
					}
				});
	}

	/********************************************************************************
	 * @Title: redPacketExpendOnOA
	 * @Description: (消费记录)
	 * @param page 页码
	 * @param pagesize 每页大小
	 ********************************************************************************/
	private void redPacketExpendOnOA(String page, String pagesize) {
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getApplicationContext());
		}
		tool.showProgressDialog(true);
		redpacketsService.redPacketExpendOnOA(page, pagesize,
				new GetOneRecordListener<List<Map<String, String>>>() {

					@Override
					public void onFinish(List<Map<String, String>> data) {
						tool.showProgressDialog(false);
						lvExpend.onRefreshComplete();
						// A null result still ends the refresh and redraws, keeping the rows
						// already loaded.
						if (data != null) {
							listExpend.addAll(data);
						}
						if (listExpend.size() == 0) {
							System.out.println("listExpend长度" + listExpend.size());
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
						// The page is stepped back as in the received list, so a failed page is
						// requested again on the next pull.
						pageExpend--;
						tool.showMsgCenter(Message);
					}
				});
	}

	/**
	 * Draws record rows from a shared list, or a single row with the empty message when the list
	 * has no entries.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> mItemList;
		private LayoutInflater inflater;
		private String memptyMsg;

		public MyAdapter(List<Map<String, String>> data, String emptyMsg) {
			mItemList = data;
			memptyMsg = emptyMsg;
		}

		@Override
		public int getCount() {

			// Returns 1 for an empty list so the message row has a slot. For example, 0 records
			// give 1 row and 3 records give 3 rows.
			return mItemList.size() == 0 ? 1 : mItemList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns the position, not the record; the click handlers read records from the lists
			// directly.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// A new view is inflated for every row; convertView is never reused.
			inflater = getLayoutInflater();

			// The layout is chosen only by whether the list is empty, which matches the count that
			// getCount returns.
			if (mItemList.size() > 0) {
				view = inflater.inflate(R.layout.redpackets_record_item, null);

				TextView id = (TextView) view.findViewById(R.id.id);
				TextView time = (TextView) view.findViewById(R.id.time);
				TextView detail = (TextView) view.findViewById(R.id.detail);
				TextView money = (TextView) view.findViewById(R.id.money);

				// Each record row shows the values stored under the id, date, note and money keys.
				Map<String, String> map = mItemList.get(position);
				id.setText(map.get("id"));
				time.setText(map.get("date"));
				detail.setText(map.get("note"));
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
	 * Wraps an already built view so that a FragmentTransaction can swap the two lists inside
	 * tab_content.
	 */
	public static class TabFragment extends Fragment {
		View rl;

		// Used when the system restores the fragment after the activity is recreated. Such a copy
		// has no view; onCreate adds fresh tabs with the rebuilt lists.
		public TabFragment() {
		}

		public TabFragment(View rl) {
			this.rl = rl;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Hands back the same view each time the fragment is attached, instead of inflating a
			// new one.
			return rl;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			// An Android view can have only one parent, so the list is removed from its container
			// here; the next onCreateView can then return it again. rl is null in a fragment made
			// by the empty constructor.
			ViewGroup parentViewGroup = rl == null ? null : (ViewGroup) rl.getParent();
			if (parentViewGroup != null) {
				parentViewGroup.removeView(rl);
			}
		}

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
