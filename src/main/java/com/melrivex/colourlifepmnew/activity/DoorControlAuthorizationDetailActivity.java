/*
 * Shows one authorization passed in the "authorizationListResp" extra. A list header holds the
 * grantee, state, duration, time, memo and community, and the rows below are the authorization's
 * history from DoorControlService. Whether the record is expired (isdeleted "1") decides both the
 * state text and the header button. An active record is cancelled on the server; an expired one
 * opens DoorControlAuthorizationApproveActivity to authorize again. A successful cancel or
 * re-authorization returns RESULT_OK and closes this screen.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantebex.app.adapter.AuthorizationHistoryListAdapter;
import com.lantebex.app.entity.AuthorizationHistoryListResp;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.DoorControlService;
import com.lantebex.app.wcf.listener.GetMutilResultListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我做出的授权：详情、授权历史、取消授权，已失效的可再次授权
 */
public class DoorControlAuthorizationDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the re-authorize screen; only this code together with RESULT_OK is acted
	 * on.
	 */
	private static final int INTENT_ACTION_RE_AUTHORIZE = 1;
	/**
	 * Labels for usertype "1" to "5" by position; e.g. "3" gives index 2, which is "1天".
	 */
	private static final String[] USER_TYPES = { "永久", "7天", "1天", "2小时", "1年" };
	private AuthorizationListResp authorizationListResp;
	private boolean isExpired;
	private DoorControlService doorControlService;
	private AuthorizationHistoryListAdapter adapter;
	private ArrayList<AuthorizationHistoryListResp> datas = new ArrayList<AuthorizationHistoryListResp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_control_authorization_detail_activity);
		// The extra must be present; isExpired is worked out from it once and never updated.
		authorizationListResp = (AuthorizationListResp) getIntent().getSerializableExtra("authorizationListResp");
		isExpired = "1".equals(authorizationListResp.getIsdeleted());
		// prepareView must come first because it creates the adapter that the history callback
		// notifies.
		prepareView();
		loadAuthorizaHistoryList();
	}

	private void prepareView() {
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("授权详情");
		View headerView = LayoutInflater.from(this).inflate(R.layout.door_control_authorization_detail_header, null);
		((TextView) headerView.findViewById(R.id.txt_certigier)).setText("被授权人：");
		((TextView) headerView.findViewById(R.id.tv_name)).setText(authorizationListResp.getToname());
		((TextView) headerView.findViewById(R.id.tv_status)).setText(isExpired ? "已失效" : "通过");
		// A null or unknown usertype gives index -1 and an empty label.
		int type = Arrays.asList("1", "2", "3", "4", "5").indexOf(authorizationListResp.getUsertype());
		((TextView) headerView.findViewById(R.id.tv_type)).setText(type < 0 ? "" : USER_TYPES[type]);
		((TextView) headerView.findViewById(R.id.txt_auth_time)).setText("授权时间：");
		((TextView) headerView.findViewById(R.id.tv_authorization_time)).setText(DateUtils.phpToTimeString(authorizationListResp.getCreationtime()));
		((TextView) headerView.findViewById(R.id.tv_memo)).setText(authorizationListResp.getMemo());
		((TextView) headerView.findViewById(R.id.tv_community)).setText(authorizationListResp.getName());
		Button btn_cancel = (Button) headerView.findViewById(R.id.btn_cancel);
		btn_cancel.setText(isExpired ? "再次授权" : "取消授权");
		btn_cancel.setOnClickListener(this);
		ListView listview = (ListView) findViewById(R.id.listview);
		// Adding the details as a header makes them scroll with the history rows; it is done
		// before setAdapter, as older Android versions require.
		listview.addHeaderView(headerView);
		adapter = new AuthorizationHistoryListAdapter(this, false, datas);
		listview.setAdapter(adapter);
	}

	private void loadAuthorizaHistoryList() {
		// cancelAuthorize reuses the service created here, so loading the history has to come
		// first.
		doorControlService = new DoorControlService(getApplicationContext());
		showLoading(getString(R.string.loading_data));
		doorControlService.getAuthorizationHistoryList(authorizationListResp.getBid(), authorizationListResp.getToid(),
				authorizationListResp.getFromid(), new GetMutilResultListener<AuthorizationHistoryListResp>() {
			@Override
			public void onFinish(List<AuthorizationHistoryListResp> data, String succString) {
				hideLoading();
				// datas is cleared and refilled in place rather than replaced, because it is the
				// list handed to the adapter.
				datas.clear();
				datas.addAll(data);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String failString) {
				hideLoading();
				ToastHelper.showMsg(DoorControlAuthorizationDetailActivity.this, failString, false);
			}
		});
	}

	/**
	 * 取消授权
	 */
	private void cancelAuthorize(String id) {
		showLoading(getString(R.string.processing));
		doorControlService.cancelAuthorize(id, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String data) {
				hideLoading();
				// On success the caller gets RESULT_OK and this screen closes; on failure the
				// screen stays open and shows the server's message.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(String Message) {
				hideLoading();
				ToastHelper.showMsg(DoorControlAuthorizationDetailActivity.this, Message, false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			onBackPressed();
			break;
		case R.id.btn_cancel:
			if (isExpired) {
				Intent intent = new Intent(this, DoorControlAuthorizationApproveActivity.class);
				intent.putExtra("authorizationListResp", authorizationListResp);
				intent.putExtra("isApprove", false);
				startActivityForResult(intent, INTENT_ACTION_RE_AUTHORIZE);
			} else {
				cancelAuthorize(authorizationListResp.getId());
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed re-authorization leaves this screen open.
		if (requestCode == INTENT_ACTION_RE_AUTHORIZE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	void backClicked() {
		// A back press is only allowed once no loading indicator is showing.
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
}
