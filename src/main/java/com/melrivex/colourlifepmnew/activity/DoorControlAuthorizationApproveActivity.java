/*
 * Shows one door-access authorization record and lets the user either reply to it (pass or reject)
 * or grant it again, depending on the "isApprove" intent extra. onCreate reads the intent, binds
 * the views, then fills them from the record and from the community list saved for the current
 * account. The duration buttons and the community picker update shared fields (usertype,
 * communityResp, whichCommunitySel). approve() and authorize() later read those fields to build
 * the request to DoorControlService. A successful request returns RESULT_OK and closes the screen,
 * while a failure shows the server message and keeps the screen open.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrivex.colourlifepmnew.R;
import com.lantebex.app.adapter.SelectCommunityAdapter;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.DoorControlService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.SelectCommunityDialog;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.List;

public class DoorControlAuthorizationApproveActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = "DoorControlAuthorizationApproveActivity";
	private TextView tv_title;
	private LinearLayout lin_back;
	private TextView tv_name;
	private TextView tv_community;
	private ImageView iv_left_arrow;
	private Button btn_forever;
	private Button btn_1_year;
	private Button btn_7_day;
	private Button btn_1_day;
	private Button btn_2_hour;
	
	private LinearLayout li_approve;
	private TextView tv_memo;
	private Button btn_pass;
	private Button btn_reject;
	private Button btn_ensure;
	private DoorControlService doorControlService;
	
	private User account;

	/**
	 * Overwritten in getIntentData, where a missing extra yields false, so the screen is in
	 * re-authorize mode unless the caller sets the flag.
	 */
	private boolean isApprove = true;
	private AuthorizationListResp authorizationListResp;

	/**
	 * Duration code sent to the service. It starts at "4" to match the 2-hour button that
	 * prepareView preselects, and it only changes through setTypeView.
	 */
	private String usertype = "4";
	//开门权限小区
	private List<CommunityResp> communityList = new ArrayList<CommunityResp>();
	private CommunityResp communityResp;
	/**
	 * Index of communityResp within communityList, or -1 when none is chosen. It is handed to the
	 * picker adapter so the current row can be marked.
	 */
	private int whichCommunitySel = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters: the intent data must be read before prepareData, which branches on
		// isApprove and on the record.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_control_authorization_approve_activity);
		getIntentData();
		prepareView();
		prepareData();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		isApprove = intent.getBooleanExtra("isApprove", false);
		authorizationListResp = (AuthorizationListResp) intent.getSerializableExtra("authorizationListResp");
	}
	
	private void prepareView(){
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.authorization_info_reply));
		lin_back = (LinearLayout) findViewById(R.id.lin_back);
		lin_back.setOnClickListener(this);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_community = (TextView) findViewById(R.id.tv_community);
		tv_community.setOnClickListener(this);
		iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
		iv_left_arrow.setOnClickListener(this);
		btn_forever = (Button) findViewById(R.id.btn_forever);
		btn_forever.setOnClickListener(this);
		btn_1_year = (Button) findViewById(R.id.btn_1_year);
		btn_1_year.setOnClickListener(this);
		btn_7_day = (Button) findViewById(R.id.btn_7_day);
		btn_7_day.setOnClickListener(this);
		btn_1_day = (Button) findViewById(R.id.btn_1_day);
		btn_1_day.setOnClickListener(this);
		btn_2_hour = (Button) findViewById(R.id.btn_2_hour);
		btn_2_hour.setOnClickListener(this);
		// Preselected so the buttons agree with the default usertype before any record is loaded.
		btn_2_hour.setSelected(true);
		
		li_approve = (LinearLayout) findViewById(R.id.li_approve);
		tv_memo = (TextView) findViewById(R.id.tv_memo);
		btn_pass = (Button) findViewById(R.id.btn_pass);
		btn_pass.setOnClickListener(this);
		btn_reject = (Button) findViewById(R.id.btn_reject);
		btn_reject.setOnClickListener(this);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
	}
	
	private void prepareData(){
		//当前账户
		account = SharePreferenceHelper.GetAccount(getApplicationContext());
		if (account!=null) {
			List<CommunityResp> list = SharePreferenceHelper.getCommunityList(getApplicationContext(), account.getUid());
			if(list!=null&&list.size()>0){
				communityList.addAll(list);
			}
		}
		if(isApprove){
			tv_title.setText("批复");
			li_approve.setVisibility(View.VISIBLE);
			btn_ensure.setVisibility(View.GONE);
		}else{
			tv_title.setText("再次授权");
			li_approve.setVisibility(View.GONE);
			btn_ensure.setVisibility(View.VISIBLE);
		}
		if (authorizationListResp!=null) {
			tv_name.setText(authorizationListResp.getToname());
			// Re-authorizing keeps the record's own community, taking the first saved community
			// with the same bid. If none matches, communityResp stays null and submitting later
			// shows the select-community toast.
			if(!isApprove){
				for (int i=0; i<communityList.size(); i++) {
					CommunityResp cResp = communityList.get(i);
					if (cResp.getBid().equals(authorizationListResp.getBid())) {
						communityResp = cResp;
						whichCommunitySel = i;
						break;
					}
				}
			}else{
				// A reply defaults to the first saved community, if there is one.
				if(communityList.size()>0){
					communityResp = communityList.get(0);
					whichCommunitySel = 0;
				}
			}
			if (communityResp != null) {
				tv_community.setText(communityResp.getName());
			}
			// The arrow is shown only when there is more than one community to choose from.
			// onClick applies the same more-than-one check before opening the picker.
			if(communityList.size()>1){
				iv_left_arrow.setVisibility(View.VISIBLE);
			}else{
				iv_left_arrow.setVisibility(View.INVISIBLE);
			}
			if (communityResp != null) {
				Log.i(TAG, "communityResp.getName = " + communityResp.getName());
			}
			
			// Preselects the record's own duration. Any value other than "1" to "5" leaves the
			// 2-hour default in place.
			String auType = authorizationListResp.getUsertype();
			if ("1".equals(auType)) {
				setTypeView(1);
			}else if ("2".equals(auType)) {
				setTypeView(2);
			}else if ("3".equals(auType)) {
				setTypeView(3);
			}else if ("4".equals(auType)) {
				setTypeView(4);
			}else if ("5".equals(auType)) {
				setTypeView(5);//1=>"永久";2=>"7天";3=>"1天";4=>"2小时";5=>"1年"
			}
			
			tv_memo.setText(authorizationListResp.getMemo());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.lin_back:
			onBackPressed();
			break;
		case R.id.tv_community:
		// Tapping either the community text or the arrow opens the same picker.
		case R.id.iv_left_arrow:
			if(communityList.size()>1){
				selectCommunity();
			}
			break;
		case R.id.btn_forever:
			setTypeView(1);
			break;
		case R.id.btn_1_year:
			setTypeView(5);
			break;
		case R.id.btn_7_day:
			setTypeView(2);
			break;
		case R.id.btn_1_day:
			setTypeView(3);
			break;
		case R.id.btn_2_hour:
			setTypeView(4);
			break;
			
		case R.id.btn_pass:
			//Pass
			approve("1");
			break;
		case R.id.btn_reject:
			//Reject
			approve("2");
			break;
		case R.id.btn_ensure:
			//授权
			authorize();
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps usertype and the five duration buttons in step. For codes 1 to 5 exactly one button
	 * ends up selected, and any other value changes nothing. The code order differs from the
	 * button names: the 1-year button maps to 5 and the 7-day button maps to 2.
	 */
	public void setTypeView(int which) {
		Log.i(TAG, "which = " + which);
		switch (which) {
		case 1:
			usertype = "1";
			
			btn_forever.setSelected(true);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(false);
			break;
		case 2:
			usertype = "2";
			
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(true);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(false);
			break;
		case 3:
			usertype = "3";
			
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(true);
			btn_2_hour.setSelected(false);
			break;
		case 4:
			usertype = "4";
			
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(true);
			break;
		case 5:
			usertype = "5";//1=>"永久";2=>"7天";3=>"1天";4=>"2小时";5=>"1年"
			
			btn_forever.setSelected(false);
			btn_1_year.setSelected(true);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(false);
			break;
		default:
			break;
		}
	}
	
	private void selectCommunity() {
		final SelectCommunityDialog dialog = new SelectCommunityDialog(this, R.style.selectorDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("选择小区");
		ListView listView = (ListView) dialog.findViewById(R.id.listview);
		// The adapter receives the shared communityList and the current index. A tap updates the
		// index both here and in the adapter, sets the label, then closes the dialog.
		final SelectCommunityAdapter adapter = new SelectCommunityAdapter(this, communityList, whichCommunitySel);
		listView.setAdapter(adapter);
		// With more than three communities, the list's height is fixed to three rows.
		if(communityList!=null&&communityList.size()>3){
			setListViewHeightBasedOnChildren(listView);
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				CommunityResp data = communityList.get(position);
				if (data != null) {
					communityResp = data;
					whichCommunitySel = position;
					adapter.setWhichCommunitySel(whichCommunitySel);
					tv_community.setText(communityResp.getName());
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Sizes the list to three rows, measured from the first item alone, so every row is taken to
	 * be the same height. For example, a 120 px row gives a 360 px list. measure(0, 0) passes
	 * unspecified specs, so the row reports its natural size.
	 */
	private void setListViewHeightBasedOnChildren(ListView absListView) {
	    // 获取listview的adapter  
	    ListAdapter listAdapter = absListView.getAdapter();
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    // listAdapter.getCount()返回数据项的数目  
	    View listItem = null;
	    if(listAdapter != null && listAdapter.getCount() > 0){
	    	listItem = listAdapter.getView(0, null, absListView);
	    	// 计算子项View 的宽高  
	        listItem.measure(0, 0);
	        int shouldShowNum = 3;
	        totalHeight = listItem.getMeasuredHeight() * shouldShowNum;
	        Log.i(TAG, "totalHeight = " + totalHeight);
	        // 只显示3项的高度
	        ViewGroup.LayoutParams params = absListView.getLayoutParams();
	        params.height = totalHeight;
	        absListView.setLayoutParams(params);
	    }
	}
	
	/**
	 * Sends the reply for this record. The approve argument is the status code, and the request
	 * carries the record id, the chosen community bid and the duration fields derived from
	 * usertype. The method does nothing without a record, and it stops with a toast when no
	 * community is chosen.
	 */
	private void approve(String approve) {
		if (authorizationListResp==null) {
			return;
		}
		String id = authorizationListResp.getId();
		String bid;
		if (communityResp!=null) {
			bid = communityResp.getBid();
		}else{
			ToastHelper.showMsg(this, "请选择小区", false);
			return;
		}
		long currentTime = DateUtils.getCurrentDate();
		String currentTimes = currentTime+"";
		long stop = 0;
		String starttime = "0";
		String stoptime = "0";
		String autype;
		String granttype;
		// Permanent grants send autype "2" with both times "0". Timed grants send autype "1" and a
		// window that starts at currentTime.
		if (("1").equals(usertype)) {//1=>"永久"
			autype = "2";
			granttype = "1";//0是限时间，1是不限时间
			stoptime = "0";
			starttime = "0";
		}else{
			autype = "1";
			granttype = "0";//0是限时间，1是不限时间
			if (("2").equals(usertype)) {//2=>"7天"
				// Offsets are added to currentTime as seconds: seven days is 7*24*3600 = 604800,
				// one day is 86400, two hours is 7200 and one year is 31536000. All of these fit
				// in int arithmetic before being widened to long.
				stop = currentTime+7*24*3600;
			}else if (("3").equals(usertype)) {//3=>"1天"
				stop = currentTime+1*24*3600;
			}else if (("4").equals(usertype)) {//4=>"2小时"
				stop = currentTime+2*3600;
			}else if (("5").equals(usertype)) {//5=>"1年"
				stop = currentTime+365*24*3600;
			}
			// Both ends are converted by the same DateUtils helper from the same currentTime, so
			// the window length equals the chosen offset.
			starttime = DateUtils.phpToTimeString(currentTimes);//php
			stoptime = DateUtils.phpToTimeString(stop+"");//php
		}
		// The memo sent is always empty; the record's memo shown in tv_memo is not passed on.
		String memo = "";
		// The service is created on first use and then reused for later submits from this screen.
		if(doorControlService==null){
			doorControlService= new DoorControlService(getApplicationContext());
		}
		// The loading indicator is hidden in both callbacks, so it is cleared whether the request
		// succeeds or fails.
		showLoading(getString(R.string.processing));
		doorControlService.approveNew(id, bid, approve, usertype, autype, granttype, starttime, stoptime, memo, new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String data)
			{
				hideLoading();
				// RESULT_OK tells the calling activity that the request succeeded before this
				// screen finishes.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(String Message)
			{
				hideLoading();
				ToastHelper.showMsg(DoorControlAuthorizationApproveActivity.this, Message, false);
			}
		});
	}
	
	/**
	 * Re-grants access to the record's recipient, identified by toid rather than the record id. It
	 * applies the same community check and duration rules as approve(). This service call has no
	 * status argument and takes granttype before autype.
	 */
	private void authorize() {
		if (authorizationListResp==null) {
			return;
		}
		String toid = authorizationListResp.getToid();
		String bid;
		if (communityResp!=null) {
			bid = communityResp.getBid();
		}else{
			ToastHelper.showMsg(this, "请选择小区", false);
			return;
		}
		long currentTime = DateUtils.getCurrentDate();
		String currentTimes = currentTime+"";
		long stop = 0;
		String starttime = "0";
		String stoptime = "0";
		String autype;
		String granttype;
		if (("1").equals(usertype)) {//1=>"永久"
			autype = "2";
			granttype = "1";//0是限时间，1是不限时间
			stoptime = "0";
			starttime = "0";
		}else{
			autype = "1";
			granttype = "0";//0是限时间，1是不限时间
			if (("2").equals(usertype)) {//2=>"7天"
				stop = currentTime+7*24*3600;
			}else if (("3").equals(usertype)) {//3=>"1天"
				stop = currentTime+1*24*3600;
			}else if (("4").equals(usertype)) {//4=>"2小时"
				stop = currentTime+2*3600;
			}else if (("5").equals(usertype)) {//5=>"1年"
				stop = currentTime+365*24*3600;
			}
			starttime = DateUtils.phpToTimeString(currentTimes);//php
			stoptime = DateUtils.phpToTimeString(stop+"");//php
		}
		String memo = "";
		if(doorControlService==null){
			doorControlService= new DoorControlService(getApplicationContext());
		}
		showLoading(getString(R.string.processing));
		doorControlService.reAuthorize(toid, bid, usertype, granttype, autype, starttime, stoptime, memo, new GetOneRecordListener<String>() {

			@Override
			public void onFinish(String data)
			{
				hideLoading();
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(String Message)
			{
				hideLoading();
				ToastHelper.showMsg(DoorControlAuthorizationApproveActivity.this, Message, false);
			}
		});
	}

	/**
	 * isBackAllowed is set to true only when no loading indicator is showing. During a request it
	 * is left as it was.
	 */
	@Override
	void backClicked() {
		if (!isShowingLoading()) {
			isBackAllowed = true;
		}
	}
}
