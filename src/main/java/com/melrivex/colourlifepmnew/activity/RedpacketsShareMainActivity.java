/*
 * The screen picks a colleague to send a red packet to, in one of three ways: typing an 11-digit
 * number, choosing a contact, or tapping a row of paged share history. A typed number triggers a
 * lookup that fills the OA info panel. The next button forwards the panel's details to
 * RedpacketsTransferMainActivity if the panel is visible; otherwise it runs the lookup in tag 1
 * mode, which forwards by itself on a hit. History pages from RedpacketsService fill three
 * parallel lists kept in the same order, and balance from the launching intent is passed on with
 * every forward.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.ThreeElementsAdapter;
import com.lantebex.app.entity.RedpacketsShareHistoryEntity;
import com.lantebex.app.entity.ThreeElementsEntity;
import com.lantebex.app.helper.Tool;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetFourRecordListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理红包的分享
 * 
 */
public class RedpacketsShareMainActivity extends BaseActivity {

	/**
	 * oaId is set by each successful lookup in getEmployeeInfo and forwarded as the "oaId" extra
	 * by check() or the tag 1 path.
	 */
	private String colleagueInfo, oaId,transferTo;
	private LinearLayout llShareHistory, lloaInfo;
	private EditText edtColleagueInfo;
	private Button btnNext;
	private PullToRefreshListView lvShareHistory;
	private ListView mListView;
	private TextView tvOaName, tvOaUsername, tvOaMobile;
	private Tool tool;
	private RedpacketsService redpacketsService;
	/**
	 * page is the next history page to request; it starts at 1 and advances only when a request
	 * returns rows, so an empty page is asked for again on the next pull.
	 */
	private int page;
	/**
	 * historyList, receiverIdList and receiverMobileList are appended in the same loop, so index i
	 * in each describes the same receiver; the item click handler relies on this alignment.
	 */
	private List<ThreeElementsEntity> historyList;
	private List<String> receiverIdList,receiverMobileList;
	private ThreeElementsAdapter pageInfoListAdapter;
	/**
	 * balance comes from the "balance" extra, or 0 when it is absent, and is forwarded unchanged
	 * to the transfer screen.
	 */
	private Double balance;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpackets_share_main);
		// initView must come before initData, because initData ends by calling carryList, whose
		// callbacks use the list and panel views set up in initView.
		initPublic();
		initView();
		initData();
	}

	private void initPublic() {
		LinearLayout lin_back = (LinearLayout) findViewById(R.id.lin_back);
		TextView titleTextView = (TextView) findViewById(R.id.title_name);
		titleTextView.setText(getString(R.string.share_main_title));
		lin_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvRecord = (TextView) findViewById(R.id.right_text);
		tvRecord.setText(getString(R.string.share_record));
		tvRecord.setVisibility(View.VISIBLE);
		tvRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(RedpacketsShareMainActivity.this, RedpacketsHistoryActivity.class);
				intent.putExtra("type", "colleague");
				startActivity(intent);
			}
		});
	}

	private void initView() {

		edtColleagueInfo = (EditText) findViewById(R.id.edt_colleague_info);

		btnNext = (Button) findViewById(R.id.btn_next);

		lvShareHistory = (PullToRefreshListView) findViewById(R.id.lv_share_history);
		llShareHistory = (LinearLayout) findViewById(R.id.ll_share_history);

		lloaInfo = (LinearLayout) findViewById(R.id.ll_oa_info);
		tvOaName = (TextView) findViewById(R.id.tv_oa_name);
		tvOaUsername = (TextView) findViewById(R.id.tv_oa_username);
		tvOaMobile = (TextView) findViewById(R.id.tv_oa_mobile);
		
		// Both panels start hidden: history shows only once a page with rows arrives, and the OA
		// panel only after a lookup hit.
		llShareHistory.setVisibility(View.GONE);
		lloaInfo.setVisibility(View.GONE);

		mListView = lvShareHistory.getRefreshableView();
		// PULL_FROM_END means pulling up at the bottom loads the next page, which is appended
		// rather than replacing the list.
		lvShareHistory.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lvShareHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				carryList(page);
			}
		});

		PageOnclickListener listener = new PageOnclickListener();
		findViewById(R.id.imgbtn_contact).setOnClickListener(listener);
		btnNext.setOnClickListener(listener);

		edtColleagueInfo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires only at exactly 11 characters that Tool.isNumeric accepts;
				// typing a 12th digit hides the panel again. Tag 0 means the lookup only fills the
				// panel.
				if (s.length() == 11 && Tool.isNumeric(s.toString())) {
					getEmployeeInfo(edtColleagueInfo.getText().toString(), 0);
				} else {
					if(lloaInfo.getVisibility()==View.VISIBLE)
					lloaInfo.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData() {
		tool = new Tool(this);
		page = 1;
		transferTo = getIntent().getStringExtra("transferTo");
		balance = getIntent().getDoubleExtra("balance", 0);

		historyList = new ArrayList<ThreeElementsEntity>();
		receiverIdList = new ArrayList<String>();
		receiverMobileList = new ArrayList<String>();
		carryList(page);
	}

	class PageOnclickListener implements View.OnClickListener {

		/**
		 * One Intent is shared by all clicks on this listener; only its target class is set before
		 * each launch.
		 */
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_next:
				check();
				break;
			case R.id.imgbtn_contact:
				intent.setClass(RedpacketsShareMainActivity.this,
						RedpacketsContactsActivity.class);
				// onActivityResult handles the contact pick by its result code 1002, not by this
				// request code.
				startActivityForResult(intent, 1001);
				break;
			default:
				break;
			}
		}

	}

	private void carryList(int pageIndex) {

		if (redpacketsService == null)
			redpacketsService = new RedpacketsService(getApplicationContext());
		redpacketsService.carryList(pageIndex + "",
				new GetOneRecordListener<List<RedpacketsShareHistoryEntity>>() {

					@Override
					public void onFinish(List<RedpacketsShareHistoryEntity> data) {
						lvShareHistory.onRefreshComplete();

						// A null or empty list leaves page, the lists and the panel unchanged.
						if (data != null && data.size() > 0) {
							page++;

							for (int i = 0; i < data.size(); i++) {
								String name = data.get(i).getReceiverName();
								String OA = data.get(i).getReceiverOA();
								ThreeElementsEntity element = new ThreeElementsEntity(
										R.drawable.icon_share_history_avatar,
										name, "OA：" + OA);
								historyList.add(element);

								String userId = data.get(i).getReceiver_id();
								receiverIdList.add(userId);
								
								String mobile = data.get(i).getReceiverMobile();
								receiverMobileList.add(mobile);
							}
							llShareHistory.setVisibility(View.VISIBLE);
							setItemAdapter();
						}
					}

					// setItemAdapter creates the adapter over historyList on the first call and
					// attaches it; later calls only notify, since the list was appended in place.
					// It also closes a showing progress dialog and registers the item click
					// listener again on every load.
					private void setItemAdapter() {

						if (pageInfoListAdapter != null) {
							pageInfoListAdapter.notifyDataSetChanged();
						} else {
							pageInfoListAdapter = new ThreeElementsAdapter(
									RedpacketsShareMainActivity.this,
									historyList);
							pageInfoListAdapter.setShowConsult(false);
							lvShareHistory.setAdapter(pageInfoListAdapter);
						}
						if (tool.isProgressing())
							tool.showProgressDialog(false);

						lvShareHistory
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent();
										intent.setClass(RedpacketsShareMainActivity.this, RedpacketsTransferMainActivity.class);
										intent.putExtra("transferTo", "colleague");
										intent.putExtra("balance", balance);
										// Click positions run one ahead of list indexes, so
										// position 1 maps to index 0 in all three parallel lists.
										intent.putExtra("name", historyList.get(position-1).getTitle());
										String username = historyList.get(position-1).getDescribe().toString();
										// strip the "OA：" prefix
										intent.putExtra("username", username.subSequence(3, username.length()));
										intent.putExtra("mobile", receiverMobileList.get(position-1));
										intent.putExtra("oaId", receiverIdList.get(position-1));
										startActivity(intent);
									}
								});
					}

					@Override
					public void onFailed(String Message) {
						// onRefreshComplete is called on both outcomes so the pull indicator
						// always stops.
						lvShareHistory.onRefreshComplete();
						tool.showMsgCenter(Message);
					}
				});
	}

	/**
	 * tag 0 (the typing path) only fills the panel; any other value (check passes 1) fills it,
	 * forwards straight to the transfer screen and finishes this activity.
	 */
	private void getEmployeeInfo(final String mobile, final int tag) {

		if (redpacketsService == null)
			redpacketsService = new RedpacketsService(getApplicationContext());
		redpacketsService
				.getEmployeeInfo(
						mobile,
						new GetFourRecordListener<String, String, String, String>() {

							@Override
							public void onFinish(String name, String userName, String mobile,
									String oaId) {

								if(tag == 0){
									// A hit needs both name and userName to be non-empty. An empty
									// mobile is replaced by a single space.
									if (name.length() > 0 && userName.length() > 0) {
										lloaInfo.setVisibility(View.VISIBLE);
										tvOaName.setText(name);
										tvOaUsername.setText(userName);
										RedpacketsShareMainActivity.this.oaId = oaId;
										if(mobile.length()>0)
											tvOaMobile.setText(mobile);
										else
											tvOaMobile.setText(" ");
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										if (imm.isActive()) {
											imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
											        InputMethodManager.HIDE_NOT_ALWAYS);
										}
									}else{
										// After a miss the panel is hidden, so the next check()
										// falls back to a tag 1 lookup.
										lloaInfo.setVisibility(View.GONE);
										tool.showMsgCenter("无法获取oa信息");
									}
								}
								else {
									if (name.length() > 0 && userName.length() > 0) {
										Intent intent = new Intent();
										lloaInfo.setVisibility(View.VISIBLE);
										tvOaName.setText(name);
										tvOaUsername.setText(userName);
										RedpacketsShareMainActivity.this.oaId = oaId;
										if(mobile.length()>0)
											intent.putExtra("mobile", mobile);
										else
											intent.putExtra("mobile", " ");
										intent.setClass(RedpacketsShareMainActivity.this, RedpacketsTransferMainActivity.class);
										intent.putExtra("transferTo", "colleague");
										intent.putExtra("balance", balance);
										// name and username are read back from the labels just
										// set, so they travel as CharSequence extras, while mobile
										// and oaId are plain strings.
										intent.putExtra("name", tvOaName.getText());
										intent.putExtra("username", tvOaUsername.getText());
										intent.putExtra("oaId", oaId);
										startActivity(intent);
										finish();
									}else{
										tool.showMsgCenter("无法获取oa信息");
									}
								}

							}

							@Override
							public void onFailed(String Message) {
								tool.showMsgCenter(Message);
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The chosen number is written into the text field, which fires the TextWatcher; an
		// 11-digit numeric value therefore starts the tag 0 lookup at once.
		switch (resultCode) {
		case 1002:
			colleagueInfo = data.getStringExtra("phoneNum");
			edtColleagueInfo.setText(colleagueInfo);
			break;
		default:
			break;
		}
	}

	public void check() {
		edtColleagueInfo.getText().toString();

		if (edtColleagueInfo.getText().length() == 0) {
			tool.showMsgCenter("请输入同事信息");
		} else {
		   // A visible panel means a tag 0 lookup already filled the labels and oaId, so they are
		   // forwarded with no second request.
		   if(lloaInfo.getVisibility() == View.VISIBLE){
				Intent intent = new Intent();
				intent.setClass(RedpacketsShareMainActivity.this, RedpacketsTransferMainActivity.class);
				intent.putExtra("transferTo", "colleague");
				intent.putExtra("balance", balance);
				intent.putExtra("name", tvOaName.getText());
				intent.putExtra("username", tvOaUsername.getText());
				intent.putExtra("mobile", tvOaMobile.getText());
				intent.putExtra("oaId", oaId);
				startActivity(intent);
				finish();
		}else{
			getEmployeeInfo(edtColleagueInfo.getText().toString(), 1);
		}
		}
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
