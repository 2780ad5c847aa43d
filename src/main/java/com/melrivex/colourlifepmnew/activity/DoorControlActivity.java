/*
 * A door-access screen that lists either the user's own access requests or the authorizations they
 * hold, and opens a panel from the top to send a new request or grant access to a phone number.
 * DoorControlService callbacks fill two caches, applyDatas and authorizationDatas. The datas list
 * mirrors whichever tab is selected and is what DoorControlListAdapter shows. The isGranted reply
 * decides whether the authorization tab and the community list appear, and authorize needs a
 * selected community. onCreate must bind the views before prepareData, because every service
 * callback touches the adapter, the list or the buttons.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.lantebex.app.adapter.DoorControlListAdapter;
import com.lantebex.app.adapter.SelectCommunityAdapter;
import com.lantebex.app.entity.AuthorizationListResp;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.helper.inputMethodHelper;
import com.lantebex.app.wcf.DoorControlService;
import com.lantebex.app.wcf.listener.GetMutilResultListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.weitown.ui.SelectCommunityDialog;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.List;

public class DoorControlActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "DoorControlActivity";
	/**
	 * Set only from the server reply in isGranted(); once true, the authorization-list tab is
	 * shown and btn_authorization is selected.
	 */
	private boolean isGranted = false;//是否有授权
	private TextView tv_community;
	private ImageView iv_left_arrow;
	private TextView tv_title;
	private Button btn_contact;
	private EditText et_content;
	private EditText et_memo;
	private LinearLayout linearlayout_popup;
	private LinearLayout linearlayout_view;
	private RelativeLayout rl_titlebar;
    private Button btn_ensure;
	private ImageView iv_masking;
	private PullToRefreshListView mPullRefreshListView;  
    private ListView listView;  
    /**
     * Contents are replaced in place with clear/addAll followed by notifyDataSetChanged, so the
     * list object handed to the adapter in prepareView is kept for the activity's lifetime.
     */
    private ArrayList<AuthorizationListResp> datas=new ArrayList<AuthorizationListResp>();
    private ArrayList<AuthorizationListResp> applyDatas=new ArrayList<AuthorizationListResp>();
    private ArrayList<AuthorizationListResp> authorizationDatas=new ArrayList<AuthorizationListResp>();
    /**
     * True while the apply-history tab is selected. Decides which list a pull refresh reloads,
     * which cache is copied into datas, and which detail screen a row tap opens.
     */
    private boolean isApplyListShow = true;
    private Button btn_forever;
    private Button btn_1_year;
    private Button btn_7_day;
    private Button btn_1_day;
    private Button btn_2_hour;
    private LinearLayout linearlayout_space;
    private LinearLayout li_auth_type_view;
    private Button btn_authorization;
    private Button btn_apply_lsit;
    private Button btn_authorization_list;
    private LinearLayout lin_back;
    private Button btn_help;
    /**
     * Marks the open panel. The ensure button, the mask tap and backClicked all test isApplyShow
     * before isAuthorizationShow.
     */
    private boolean isApplyShow = false;
    private boolean isAuthorizationShow = false;
    /**
     * Duration code sent to authorizeNew. It starts at "4", two hours, matching btn_2_hour being
     * pre-selected in prepareView; setTypeView keeps the two in step.
     */
    private String usertype="4";
    private Button btn_apply_for;
    private DoorControlService doorControlService;
    private DoorControlListAdapter adapter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;
	private ArrayList<CommunityResp> communityList = new ArrayList<CommunityResp>();
	/**
	 * Community used by authorize. It stays null until getCommunityList finds stored communities,
	 * and authorize refuses to send without it.
	 */
	private CommunityResp communityResp; 
	/**
	 * Index into communityList of the chosen community, passed to SelectCommunityAdapter so the
	 * chooser highlights it.
	 */
	private int whichCommunitySel=0;
	
	/**
	 * Request codes 1, 2 and 3 are distinct so that onActivityResult can tell which screen
	 * returned.
	 */
	private static final int INTENT_ACTION_OPEN_AUTHORIZATION_DETAIL = 1;
	private static final int INTENT_ACTION_APPLY_FOR_DETAIL = 3;
	
	private static int INTENT_ACTION_TO_SELECT_FRIEND_FROM_CONTACTS = 2;

 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.door_control_activity);
		prepareView();
		prepareData();
		
	}
	/**
	 * Binds every view and click listener and sets the starting state: two-hour duration selected,
	 * apply-list tab selected, authorization-list tab and mask hidden until isGranted and
	 * showApplyView change them.
	 */
	private void prepareView() {
		rl_titlebar = (RelativeLayout)findViewById(R.id.relativeLayout);
		tv_title = (TextView)findViewById(R.id.tv_title);
		linearlayout_popup = (LinearLayout)findViewById(R.id.linearlayout_popup);
		linearlayout_view =  (LinearLayout)findViewById(R.id.linearlayout_view);
		linearlayout_view.setOnClickListener(this);
		btn_contact = (Button)findViewById(R.id.btn_contact);
		btn_contact.setOnClickListener(this);
		et_content = (EditText)findViewById(R.id.et_content);
		et_memo = (EditText)findViewById(R.id.et_memo);
		btn_ensure = (Button)findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);
		linearlayout_space = (LinearLayout)findViewById(R.id.linearlayout_space);
		li_auth_type_view = (LinearLayout)findViewById(R.id.li_auth_type_view);
		tv_community = (TextView)findViewById(R.id.tv_community);
		tv_community.setOnClickListener(this);
		iv_left_arrow = (ImageView)findViewById(R.id.iv_left_arrow);
		iv_left_arrow.setOnClickListener(this);
		btn_forever = (Button)findViewById(R.id.btn_forever);
		btn_forever.setOnClickListener(this);
		btn_1_year = (Button)findViewById(R.id.btn_1_year);
		btn_1_year.setOnClickListener(this);
		btn_7_day = (Button)findViewById(R.id.btn_7_day);
		btn_7_day.setOnClickListener(this);
		btn_1_day = (Button)findViewById(R.id.btn_1_day);
		btn_1_day.setOnClickListener(this);
        btn_2_hour = (Button)findViewById(R.id.btn_2_hour);
        btn_2_hour.setOnClickListener(this);
        btn_2_hour.setSelected(true);
        lin_back = (LinearLayout)findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        btn_help = (Button)findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);
		btn_apply_for = (Button)findViewById(R.id.btn_apply_for);
	    btn_apply_for.setOnClickListener(this);
	    btn_authorization = (Button)findViewById(R.id.btn_authorization);
	    btn_authorization.setOnClickListener(this);
	    btn_authorization.setSelected(false);
	    btn_apply_lsit = (Button)findViewById(R.id.btn_apply_lsit);
	    btn_apply_lsit.setOnClickListener(this);
	    btn_apply_lsit.setSelected(true);
	    btn_authorization_list = (Button)findViewById(R.id.btn_authorization_list);
	    btn_authorization_list.setOnClickListener(this);
	    btn_authorization_list.setVisibility(View.GONE);
	    iv_masking = (ImageView)findViewById(R.id.iv_masking);
	    iv_masking.setOnClickListener(this);
	    iv_masking.setVisibility(View.GONE);
	    mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefershListView1);
	    listView = mPullRefreshListView.getRefreshableView(); 
	    // Both pull directions reload the whole list for the current tab; nothing is paged and the
	    // LastTime value in the callbacks is not used.
	    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isApplyListShow){
					getApplyHistoryList();
				}else{
					getAuthorizationList();
				}
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(isApplyListShow){
					getApplyHistoryList();
				}else{
					getAuthorizationList();
				}
			}
		});
	    
        // Built in code as the empty view, so a tab with no rows shows the no_data text in place
        // of a blank list.
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(getResources().getString(R.string.no_data));
        tv.setTextColor(getResources().getColor(R.color.form_text));
        tv.setTextSize(20);
        mPullRefreshListView.setEmptyView(tv);
	    adapter = new DoorControlListAdapter(DoorControlActivity.this,datas);
	    // The adapter is told the mode before it is attached, so the first draw already uses the
	    // apply-list layout.
	    adapter.setApplyListShow(isApplyListShow);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "position = " + position);
				Intent authorizerIntent ;
				// getItemAtPosition goes through the ListView's own adapter, which resolves any
				// header views the pull-to-refresh list adds, so position need not equal an index
				// in datas.
				AuthorizationListResp authorizationListResp = (AuthorizationListResp) listView.getItemAtPosition(position); 
				if(isApplyListShow){//邻里申请
					authorizerIntent = new Intent(DoorControlActivity.this, DoorControlApplyforDetailActivity.class);
					authorizerIntent.putExtra("applyListResp", authorizationListResp);
					startActivityForResult(authorizerIntent, INTENT_ACTION_APPLY_FOR_DETAIL);
				}else{//有授权
					// Type "1" opens the approval screen with isApprove set, and type "2" opens
					// the read-only detail. Any other type value makes the tap do nothing.
					if("1".equals(authorizationListResp.getType())){//授权人
						authorizerIntent = new Intent(DoorControlActivity.this, DoorControlAuthorizationApproveActivity.class);
						authorizerIntent.putExtra("authorizationListResp", authorizationListResp);
						authorizerIntent.putExtra("isApprove", true);
						startActivityForResult(authorizerIntent, INTENT_ACTION_OPEN_AUTHORIZATION_DETAIL);
					}else if("2".equals(authorizationListResp.getType())){//被授权人
						authorizerIntent = new Intent(DoorControlActivity.this, DoorControlAuthorizationDetailActivity.class);
						authorizerIntent.putExtra("authorizationListResp", authorizationListResp);
						startActivityForResult(authorizerIntent, INTENT_ACTION_OPEN_AUTHORIZATION_DETAIL);
					}
				}
			}
		});
	}

	/**
	 * isGranted shows the loading indicator, and both requests run at the same time; whichever
	 * callback returns first calls hideLoading.
	 */
	private void prepareData() {
		isGranted();
		getApplyHistoryList();
    }
	
	//获取小区列表
	private void getCommunityList(){
		// Communities are read from the stored preferences for the signed-in account, not from the
		// server; with no stored account the label and arrow keep their layout defaults.
		User user = SharePreferenceHelper.GetAccount(getApplicationContext());
		if(user == null)
			return;
		List<CommunityResp> list = SharePreferenceHelper.getCommunityList(getApplicationContext(), user.getUid());
		if(list!=null && list.size()>0){
			// The list is appended to rather than replaced, and the first entry becomes the
			// selection, for example "A" from [A, B].
			communityList.addAll(list);
			communityResp = communityList.get(0);
			tv_community.setText(communityResp.getName());
			// The arrow appears only when there is a real choice, which matches onClick opening
			// the chooser only for more than one community. INVISIBLE keeps the arrow's space in
			// the layout.
			if(communityList.size()>1){
				iv_left_arrow.setVisibility(View.VISIBLE);
			}else{
				iv_left_arrow.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	//是否有授权：0 表示无授权，1 表示有授权
	private void isGranted(){
		if(doorControlService==null){
			doorControlService = new DoorControlService(getApplicationContext());
		}
		
		showLoading(getString(R.string.loading_data));
		// The reply is compared as a string: only "1" counts as granted, and null or any other
		// value takes the not-granted branch.
		doorControlService.isGranted(new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String isgranted) {
				hideLoading();
				if(isgranted!=null && "1".equals(isgranted)){//有
					// The guard changes the buttons only on the first switch from not granted to
					// granted. getCommunityList still runs on every granted reply.
					if(!isGranted){
						isGranted = true;
						btn_authorization.setSelected(true);
						btn_authorization_list.setVisibility(View.VISIBLE);
					}
					getCommunityList();
				}else{//没有
					isGranted =false;
					btn_authorization.setSelected(false);
					btn_authorization_list.setVisibility(View.GONE);
					// If access is withdrawn while the authorization tab is showing, the screen
					// falls back to the apply tab and shows the cached apply rows, so rows the
					// user can no longer act on are not left on screen.
					if(!isApplyListShow){
						isApplyListShow = true;
						btn_apply_lsit.setSelected(true);
						btn_authorization_list.setSelected(false);
						adapter.setApplyListShow(isApplyListShow);
						datas.clear();
						datas.addAll(applyDatas);
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onFailed(String failString) {
				hideLoading();
				ToastHelper.showMsg(DoorControlActivity.this, failString, false);
			}
		});
	}

	private void getApplyHistoryList()
	{
		if(doorControlService==null){
			doorControlService = new DoorControlService(getApplicationContext());
		}
		doorControlService.getApplyHistoryList(new GetMutilResultListener< AuthorizationListResp>()
		{
			@Override
			public void onFinish(List<AuthorizationListResp> data,String LastTime) {
				hideLoading();
		    	// The apply cache is always refreshed, but datas changes only if the apply tab is
		    	// visible. A reload that finishes after the user has switched tabs therefore does
		    	// not overwrite the other tab's rows.
		    	applyDatas.clear();
		    	applyDatas.addAll(data);
		    	if(isApplyListShow){
		    		datas.clear();
			    	datas.addAll(applyDatas);
			    	adapter.notifyDataSetChanged();
		    	}
	    		// Called on success and on failure alike so the pull-to-refresh spinner always
	    		// stops.
	    		mPullRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onFailed(String failString) {
				hideLoading();
	    		mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(DoorControlActivity.this,failString,false);
			}
		});
	}
	
	private void getAuthorizationList()
	{
		
		if(doorControlService==null){
			doorControlService = new DoorControlService(getApplicationContext());
		}
		
		doorControlService.getAuthorizationList(new GetMutilResultListener< AuthorizationListResp>()
		{
			@Override
			public void onFinish(List<AuthorizationListResp> data,String LastTime) {
				hideLoading();
				// Any result, including an empty one, replaces the cached authorization rows. A
				// null result leaves them in place.
				if(data!=null){
			    	authorizationDatas.clear();
			    	authorizationDatas.addAll(data);
			    	if(!isApplyListShow){
			    		datas.clear();
				    	datas.addAll(authorizationDatas);
				    	adapter.notifyDataSetChanged();
			    	}
				}
	    		// Reached even for a null result so the refresh spinner does not stay up.
	    		mPullRefreshListView.onRefreshComplete();
			}
			
			@Override
			public void onFailed(String failString) {
				hideLoading();
	    		mPullRefreshListView.onRefreshComplete();
				ToastHelper.showMsg(DoorControlActivity.this,failString,false);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_community:
		// The label and the arrow share one action, and with one community or none a tap does
		// nothing.
		case R.id.iv_left_arrow:
			if(communityList.size()>1)
				selectCommunity();
			break;
		case R.id.lin_back:
			onBackPressed();
			break;
		case R.id.iv_masking:
			// Tapping the dimmed mask closes whichever panel is open without sending anything.
			if(isApplyShow){
				hideApplyView(true);
			}else if(isAuthorizationShow){
				hideApplyView(false);
			}
			break;
		case R.id.btn_apply_for:
			showApplyView(true);
			break;
		case R.id.btn_authorization:
			showApplyView(false);
			break;
		case R.id.btn_ensure:
			// Both actions read the phone number from the same field; the panel's mode, set in
			// showApplyView, decides which service call receives it.
			if(isApplyShow){
				apply(et_content.getText().toString());
			}else if(isAuthorizationShow){
				authorize(et_content.getText().toString());
			}
			break;
		case R.id.btn_apply_lsit:
		case R.id.btn_authorization_list:
			// One branch serves both tab buttons: the clicked view picks the mode. For example,
			// tapping btn_authorization_list gives false, selects that button and deselects the
			// apply one.
			isApplyListShow = v == btn_apply_lsit;
			btn_apply_lsit.setSelected(isApplyListShow);
			btn_authorization_list.setSelected(!isApplyListShow);
			adapter.setApplyListShow(isApplyListShow);
			datas.clear();
			// The cached rows are shown at once so the tab switch has no empty pause. Only the
			// authorization tab is then refetched; the apply tab relies on its cache.
			datas.addAll(isApplyListShow ? applyDatas : authorizationDatas);
			adapter.notifyDataSetChanged();
			if(!isApplyListShow)
				getAuthorizationList();
			break;
		case R.id.btn_contact:
			Intent contactIntent = new Intent(this, SelectFriendFromContactsActivity.class);
			startActivityForResult(contactIntent, INTENT_ACTION_TO_SELECT_FRIEND_FROM_CONTACTS);
			break;
		// Each duration button passes its duration code directly to setTypeView.
		case R.id.btn_2_hour:
			setTypeView(4);
			break;
		case R.id.btn_1_day:
			setTypeView(3);
			break;
		case R.id.btn_7_day:
			setTypeView(2);
			break;
		case R.id.btn_1_year:
			setTypeView(5);
			break;
		case R.id.btn_forever:
			setTypeView(1);
			break;
		case R.id.btn_help:
			Intent helpIntent = new Intent(DoorControlActivity.this, SettingPolicyActivity.class);
			helpIntent.putExtra("addr", "file:///android_asset/doorcontrol_help.html");
			helpIntent.putExtra("title", "帮助");
			helpIntent.putExtra("isloading", 1);
			startActivity(helpIntent);
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * The int becomes the usertype string of the same digit, and exactly one duration button ends
	 * up selected. For example, setTypeView(5) gives usertype "5" and selects only btn_1_year. A
	 * value outside 1–5 changes nothing.
	 */
	public void setTypeView(int which){
		Log.i(TAG, "which = " + which);
		switch (which) {
		case 1://永久
			usertype="1";//1 = 永久授权 2 = 7天 3 = 1天 4 = 2小时 5 = 1年
			btn_forever.setSelected(true);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(false);
			break;
		case 2://7天
			usertype="2";
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(true);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(false);
			break;
		case 3://1天
			usertype="3";
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(true);
			btn_2_hour.setSelected(false);
			break;
		case 4://2小时
			usertype="4";
			btn_forever.setSelected(false);
			btn_1_year.setSelected(false);
			btn_7_day.setSelected(false);
			btn_1_day.setSelected(false);
			btn_2_hour.setSelected(true);
			break;
		case 5://1年
			usertype="5";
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
	
	/**
	 * tel is the phone number typed into et_content (or filled from contacts) and is passed as
	 * entered. The bid of the selected community identifies where access is granted.
	 */
	private void authorize(String tel){
		if(communityResp!=null){
			String bid =  communityResp.getBid();
			long currentTime = DateUtils.getCurrentDate();
			long stop = 0;
			String starttime="";//必须=0
			String stoptime="";//=0
			String granttype ="";//授权类型 0 = 非永久授权 1 = 永久授权
			String autype = "";//授权方式 1 = 实时授权 2 = 长期授权
			// A permanent grant sends "0" for both times, granttype "1" and autype "2". Every
			// other duration sends granttype "0" and autype "1" with real start and stop times.
			if("1".equals(usertype)){//永久
				starttime="0";
				stoptime="0";
				granttype ="1";
				autype = "2";
			}else{
				granttype ="0";
				autype = "1";
				// The stop time is the current time plus the offset. For example, with currentTime
				// 1000 and the 2-hour code "4", stop is 1000 + 7200 = 8200. Both values are then
				// turned into strings by DateUtils.phpToTimeString.
				if("2".equals(usertype)){//7天  604800秒  
					stop = currentTime + 604800;
				}else if("3".equals(usertype)){//1天  86400秒
					stop = currentTime + 86400;
				}else if("4".equals(usertype)){//2小时  7200秒
					stop = currentTime + 7200;
				}else if("5".equals(usertype)){//1年  31536000秒
					stop = currentTime + 31536000;
				}
				starttime = DateUtils.phpToTimeString(String.valueOf(currentTime));
				stoptime = DateUtils.phpToTimeString(String.valueOf(stop));
			}
			
			// The grant request always sends an empty memo; et_memo is hidden in this mode and is
			// read only by apply.
			String memo = "";
			if(doorControlService==null){
				doorControlService = new DoorControlService(getApplicationContext());
			}
			
			
			showLoading(getString(R.string.processing));
			doorControlService.authorizeNew(tel,bid,usertype,granttype,autype, starttime,  stoptime,  memo,new GetOneRecordListener<String>() {
				@Override
				public void onFinish(String data) {
					hideLoading();
					// Closing the panel first also resets the duration to two hours and, with
					// several communities, the selection back to the first one. The authorization
					// list is then reloaded to show the new grant.
					hideApplyView(false);
					getAuthorizationList();
				}
				@Override
				public void onFailed(String Message) {
					hideLoading();
					ToastHelper.showMsg(DoorControlActivity.this,Message,false);
				}
			});
		}else{
			// A missing community only triggers a toast; no request is sent and the panel stays
			// open.
			ToastHelper.showMsg(this, "请选择小区", false);
		}

	}
	
	private void apply(String tel){
    	// The memo is read here, before the call, because hideApplyView clears both fields once
    	// the request succeeds.
    	String memo = et_memo.getText().toString();
		if(doorControlService==null){
			doorControlService = new DoorControlService(getApplicationContext());
		}
		
		showLoading(getString(R.string.processing));
		doorControlService.apply(tel, memo,new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String data) {
				hideLoading();
				// On success the panel is closed and its fields cleared before the apply history
				// is reloaded to include the new request.
				hideApplyView(true);
				getApplyHistoryList();
			}
			@Override
			public void onFailed(String Message) {
				hideLoading();
				ToastHelper.showMsg(DoorControlActivity.this,Message,false);
			}
		});
	}
	
	/**
	 * Resets the title and the fields for the given mode, closes the keyboard through
	 * inputMethodHelper, hides the mask and slides the popup up by its own height.
	 */
	private void hideApplyView(boolean isApply) {
		tv_title.setText(getString(R.string.doorcontrol));
		if(isApply){
			et_content.setText("");
			et_memo.setText("");
			isApplyShow=false;
		}else{
			et_content.setText("");
			// The community is reset only when there was a choice; with a single community
			// communityResp is already that entry.
			if(communityList.size()>1){
				communityResp = communityList.get(0);
				whichCommunitySel =0;
				tv_community.setText(communityResp.getName());
			}
			setTypeView(4);
			isAuthorizationShow = false;
		}
		inputMethodHelper inputMethodHelper = new inputMethodHelper();
		inputMethodHelper.inputMethod(this);
		iv_masking.setVisibility(View.GONE);
		// Heights are read before the animation starts and kept as finals for the listener.
		final int titleHeight = rl_titlebar.getHeight();
		final int viewHeight = linearlayout_popup.getHeight();
		final int endY= -viewHeight;
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, endY);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// A TranslateAnimation moves only the drawing, so the final place is fixed through
				// layout params. A top margin of titleHeight - viewHeight, for example 100 - 400 =
				// -300, leaves the popup hidden above the title bar. Clearing the animation first
				// keeps it from being drawn offset a second time.
				ll.setMargins(0, titleHeight-viewHeight, 0, 0);
				linearlayout_popup.clearAnimation();
				linearlayout_popup.setLayoutParams(ll);
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
		anim.setDuration(500);
		linearlayout_popup.startAnimation(anim);
	}
	
	/**
	 * Sets up the shared popup for either mode: apply shows the memo field and spacer, while
	 * authorize shows the duration buttons instead. It then shows the mask and slides the popup
	 * down.
	 */
	private void showApplyView(boolean isApply){
		if(isApply){
			et_content.setHint("请输入授权人手机号");
			tv_title.setText(getString(R.string.apply));
			et_memo.setVisibility(View.VISIBLE);
			linearlayout_space.setVisibility(View.VISIBLE);
			li_auth_type_view.setVisibility(View.GONE);
			isApplyShow = true;
		}else{
			et_content.setHint("请输入被授权人手机号");
			tv_title.setText(getString(R.string.authorization));
			et_memo.setVisibility(View.GONE);
			linearlayout_space.setVisibility(View.GONE);
			li_auth_type_view.setVisibility(View.VISIBLE);
			isAuthorizationShow = true;
		}
		iv_masking.setVisibility(View.VISIBLE);
		final int titleHeight = rl_titlebar.getHeight();
		final int viewHeight = linearlayout_popup.getHeight();
		final int endY=viewHeight;
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, endY);//(fromX,toX,fromY,toY)
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The final top margin equals the title bar height, so the open popup rests right
				// below the title bar, for example at 100 px.
				ll.setMargins(0, titleHeight, 0, 0);
				linearlayout_popup.clearAnimation();
				linearlayout_popup.setLayoutParams(ll);
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});
		anim.setDuration(500);
		linearlayout_popup.startAnimation(anim);//开始动画
		
	}
	

    //选择小区
    private void selectCommunity() {
        final SelectCommunityDialog dialog = new SelectCommunityDialog(this,
                R.style.selectorDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
  
        ((TextView)dialog.findViewById(R.id.tv_title)).setText("选择小区");
        // The local listView and adapter shadow the activity's fields of the same names, and the
        // main request list is untouched by this dialog.
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        final SelectCommunityAdapter adapter = new SelectCommunityAdapter(this, communityList,whichCommunitySel);
        listView.setAdapter(adapter);
        // Only lists with more than three communities are capped, so the dialog scrolls from the
        // fourth entry on.
        if(communityList!=null && communityList.size()>3){
        	setListViewHeightBasedOnChildren(listView);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Selecting a row updates the stored selection, the highlight and the label
                // together, then closes the dialog. A null entry only closes it.
                CommunityResp data = communityList.get(position);
                if(data!=null){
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
	 * The first row's measured height stands for every row. For example, a 60 px row gives 60 × 3
	 * = 180 px, so exactly three rows are visible and the rest scroll.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			 return;
		}
		if(listAdapter.getCount()>0){
			 View listItem = listAdapter.getView(0, null, listView);
			 listItem.measure(0, 0); //计算子项View 的宽高
			 int totalHeight = (listItem.getMeasuredHeight()) * 3; //三个列表项的高度
			 Log.i(TAG, "totalHeight = " + totalHeight);
			 ViewGroup.LayoutParams params = listView.getLayoutParams();
			 params.height = totalHeight;
			 listView.setLayoutParams(params); //ListView 只显示三项的高度
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each returning screen reloads its own list, and only when it reports RESULT_OK; a
		// cancelled screen leaves the cached rows as they are.
		if(requestCode == INTENT_ACTION_OPEN_AUTHORIZATION_DETAIL){
			if(resultCode == RESULT_OK){
				Log.i(TAG, "authorization detail back");
				getAuthorizationList();
			}
		}else if(requestCode == INTENT_ACTION_TO_SELECT_FRIEND_FROM_CONTACTS){
			if(resultCode == RESULT_OK){
				if(data!=null){
					// The chosen contact's number fills the same phone field that apply and
					// authorize read.
					String tel = data.getStringExtra("tel");
					et_content.setText(tel);
				}
			}
		}else if(requestCode == INTENT_ACTION_APPLY_FOR_DETAIL){
			if(resultCode == RESULT_OK){
				getApplyHistoryList();
			}
		}
	}
	
	@Override
	public void backClicked() {
		if(!isShowingLoading()){
			if (isApplyShow) {
				hideApplyView(true);
			} else if (isAuthorizationShow) {
				hideApplyView(false);
			} else {
				isBackAllowed = true;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only when both the manager and the receiver are set.
		if (mLocalBroadcastManager != null && mReceiver != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
