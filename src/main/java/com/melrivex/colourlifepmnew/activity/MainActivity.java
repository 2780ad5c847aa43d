/*
 * Hosts the app's five main screens as fragments declared in the layout and switches between them
 * with a bottom bar of five tabs, keeping exactly one tab highlighted. On creation, and again when
 * the base class flags a return to the foreground, it replays the stored credentials through
 * LoginTask. A successful login refreshes the fragments and, when the network is up, runs the
 * version and status checks; a failed login clears the saved cookie and opens the login screen. A
 * second Back press within two seconds of the first sets the inherited isBackAllowed flag.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.helper.AnimCommon;
import com.lantebex.app.helper.NetworkUtil;
import com.lantebex.app.helper.ScreenManager;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.helper.UpdateVersionHelper;
import com.lantebex.app.helper.VersionHelper;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.app.wcf.listener.PostRecordResponseListener;
import com.lantebex.weitown.fragment.HomeAppFragment;
import com.lantebex.weitown.fragment.HomeContactFragment;
import com.lantebex.weitown.fragment.HomeFoundFragment;
import com.lantebex.weitown.fragment.HomeNewFragment;
import com.lantebex.weitown.fragment.HomePersonalFragment;
import com.lantebex.weitown.ui.CustomAlertDialog;
import com.lantebex.weitown.ui.CustomDialog;
import com.ixverel.cas.android.client.Main;
import com.ixverel.cas.android.client.model.User;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private final static String TAG = "MainActivity";
	
	/**
	 * Each tab is a LinearLayout click target plus an icon and a label; setSelectedTab toggles the
	 * selected state of the icon/label pairs, not of the layouts.
	 */
	private LinearLayout home_linearlayout_01; // 物业
	private ImageView home_iv_01;
	private TextView home_tv_01;
	
	private LinearLayout home_linearlayout_02; // 联系
	private ImageView home_iv_02;
	private TextView home_tv_02;
	
	private LinearLayout home_linearlayout_03; // 发现
	private ImageView home_iv_03;
	private TextView home_tv_03;
	
	private LinearLayout home_linearlayout_04; // 应用
	private ImageView home_iv_04;
	private TextView home_tv_04;
	
	private LinearLayout home_linearlayout_05; // 我的
	private ImageView home_iv_05;
	private TextView home_tv_05;
	
	private FragmentManager fragmentManager; // Fragment管理器
	/**
	 * Rebuilt on every tab change and committed at once; it is never reused after a commit.
	 */
	private FragmentTransaction fragmentTransaction; // Fragment事务
	/**
	 * All five are looked up from the layout in prepareView, never created here, and the
	 * tab-switching transactions hide every one of them.
	 */
	private HomeNewFragment homeFragment; // 物业Fragment
	private HomeContactFragment contactFragment; // 联系Fragment
	private HomeFoundFragment foundFragment; // 发现Fragment
	private HomeAppFragment appFragment; // 应用Fragment
	private HomePersonalFragment personalFragment; // 我的Fragment
	
    /**
     * Set by the first Back press and cleared either by mHandler two seconds later or by any tab
     * click.
     */
    private boolean doubleBackToExitPressedOnce = false;  // 是否按过一次Back键
    
    /**
     * Bound to the thread that builds the activity; every message, whatever its what value, just
     * clears the pending double-back state.
     */
    private Handler mHandler = new Handler()
   	{
   		public void handleMessage(Message msg) 
   		{
   			super.handleMessage(msg);
   			doubleBackToExitPressedOnce = false;
   		}
   	};
   	
   	/**
   	 * OPEN_LOGIN pairs popupLogin with onActivityResult; results for OPENCAMERA are passed on to
   	 * personalFragment.
   	 */
   	private final static int INTENT_ACTION_OPEN_LOGIN = 1;
   	private final static int INTENT_ACTION_OPENCAMERA = 2;

   	/**
   	 * Created lazily by whichever of getStatus or checkNewVersion runs first, then shared by both.
   	 */
   	private UpdateVersionHelper updateVersionHelper;

   	/**
   	 * Unregistered in onDestroy only when both are non-null.
   	 */
   	private LocalBroadcastManager mLocalBroadcastManager;
   	private BroadcastReceiver mReceiver;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		ScreenManager.getScreenManager().pushActivity(this);
		
		// Only the first instance is registered app-wide; a later instance does not replace it.
		if (ColorHolderApplication.getInstance().mainActivity == null) {
			ColorHolderApplication.getInstance().mainActivity = this;
		}
		
		// Must run before LoginTask starts, since its onPostExecute calls prepareData on the
		// fragments found here.
		prepareView();
		if(SharePreferenceHelper.IsLogin(getApplicationContext())){
			RememberEntity rememberEntity = SharePreferenceHelper.GetRememberEntity(getApplicationContext());
			String username = rememberEntity.getAdmin();
			String password = rememberEntity.getPsw();
			new LoginTask().execute(username, password);
		}
	}

	@Override
	protected void onResume() 
	{
		// Returning from a share opened by a fragment clears isBackIntoTheFrontDesk, so
		// backendBecomeActive below does not start another login.
		if (null != homeFragment && homeFragment.isJumpOutOfAppSharing()) {
			homeFragment.setJumpOutOfAppSharing(false);
			isBackIntoTheFrontDesk = false;
		}
		
		if (null != appFragment && appFragment.isJumpOutOfAppSharing()) {
			appFragment.setJumpOutOfAppSharing(false);
			isBackIntoTheFrontDesk = false;
		}
		
		super.onResume();
        backendBecomeActive();
	}
	
	public void backendBecomeActive()
	{		
		// Logged out: open the login screen. Logged in: log in again only if the foreground flag
		// is set, and clear it first so a second resume does not start a second task.
		if (!SharePreferenceHelper.IsLogin(getApplicationContext())) {
			popupLogin();
			isBackIntoTheFrontDesk = false;
		}
		else {
			if (isBackIntoTheFrontDesk) {
				isBackIntoTheFrontDesk = false;
				
					//重新登录一遍，然后再获取数据刷新
					RememberEntity rememberEntity = SharePreferenceHelper.GetRememberEntity(getApplicationContext());
					String username = rememberEntity.getAdmin();
					String password = rememberEntity.getPsw();
					new LoginTask().execute(username, password);
			}
		}
	}
	
	/**
	 * Runs the login off the main thread with params[0] as username and params[1] as password; it
	 * returns "OK" or a localized error message that onPostExecute shows on the UI thread.
	 */
	class LoginTask extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			String username = params[0];
			String password = params[1];
			String result;
			try {
				String cookie = SharePreferenceHelper.getStringValue(MainActivity.this, "COOKIE");
				
				// A non-empty stored cookie that Main.c.check accepts skips the full login;
				// otherwise it logs in, checks the new TGC, and saves the account and the TGC as
				// the new "COOKIE".
				if (StringUtils.isNotEmpty(cookie) && Main.c.check(cookie)) {
					Log.i(TAG, "Main.c.check");
				} else {
					User userinfo = Main.c.login(username, password);
					Main.c.check(Main.c.getTgc());
					System.out.println("用户信息：" + userinfo);
					
					SharePreferenceHelper.saveAccount(getApplicationContext(),userinfo);
					SharePreferenceHelper.setStringValue(MainActivity.this, "COOKIE", Main.c.getTgc());
				}
				result = "OK";
			} catch (Exception e) {
				System.out.println(e.getMessage());
				result = getString(R.string.network_connections_wrong);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);			
				// Both branches of the isBackIntoTheFrontDesk check do the same thing: netFlag is
				// true only if the network is available, and the dialog is shown otherwise.
				if ("OK".equals(result)) {
					
					if (isBackIntoTheFrontDesk) {
						if (showNoNetWorkDialog(MainActivity.this)) {
							loadBaseNeedLoginMethod(true);
						}
						else {
							loadBaseNeedLoginMethod(false);
						}
					}
					else {
						if (showNoNetWorkDialog(MainActivity.this)) {
							loadBaseNeedLoginMethod(true);
						}
						else {
							loadBaseNeedLoginMethod(false);
						}
					}
				}
				else {
					ToastHelper.showMsg(MainActivity.this, result, false);
					// Clearing the cookie forces the next LoginTask to do a full login; popupLogin
					// opens the login screen only while the saved login state is false.
					SharePreferenceHelper.setStringValue(MainActivity.this, "COOKIE", null);
					popupLogin();
				}
			}
	}
	
	//刷新主页数据，有网络时检查新版本
	private void loadBaseNeedLoginMethod(boolean netFlag) {
		//check version
		if (netFlag) {
			checkNewVersion();
			getStatus();
		}
		
		//加入home page  刷新
		if(null != homeFragment)
			homeFragment.prepareData(netFlag);
		if(null != contactFragment)
			contactFragment.prepareData();
		if(null != appFragment)
			appFragment.prepareData(netFlag);
		if(null != personalFragment)
			personalFragment.prepareData();
	}

	
	
	//进行登录
	public void popupLogin()
	{
		// WebView cookies are cleared on every call, even when the login screen is not opened.
		removeCookie(getApplicationContext());
    	    	
    	Activity ca = ScreenManager.getScreenManager().currentActivity();
    	
    	if (!SharePreferenceHelper.IsLogin(getApplicationContext())) {
    		Class<?> clazz = null;
			
			if (null != ca) {
				clazz = ca.getClass();
			}
			
			// Prevents stacking a second login screen when one is already the top activity on
			// ScreenManager's stack; a null current activity leaves clazz null, so the login
			// screen opens.
			if (!AccountLoginActivity.class.equals(clazz)) {
				Intent intent = new Intent();
				intent.setClass(this, AccountLoginActivity.class);
				startActivityForResult(intent, INTENT_ACTION_OPEN_LOGIN);
			}
		}
    }

    private void removeCookie(Context context)     //在手机中去掉cookie
	{  
	    // The CookieSyncManager instance must be created before getInstance is called, and sync
	    // then flushes the removal.
	    CookieSyncManager.createInstance(context);  
	    CookieManager cookieManager = CookieManager.getInstance();  
	    cookieManager.removeAllCookie();  
	    CookieSyncManager.getInstance().sync();  
	}
	
	//准备视图
	private void prepareView()
	{
		home_linearlayout_01 = (LinearLayout) findViewById(R.id.linearlayout_01);
		home_linearlayout_01.setOnClickListener(this);
		home_iv_01 = (ImageView) findViewById(R.id.iv_01);
		home_tv_01 = (TextView) findViewById(R.id.tv_01);
		
		home_linearlayout_02 = (LinearLayout) findViewById(R.id.linearlayout_02);
		home_linearlayout_02.setOnClickListener(this);
		home_iv_02 = (ImageView) findViewById(R.id.iv_02);
		home_tv_02 = (TextView) findViewById(R.id.tv_02);
		
		home_linearlayout_03 = (LinearLayout) findViewById(R.id.linearlayout_03);
		home_linearlayout_03.setOnClickListener(this);
		home_iv_03 = (ImageView) findViewById(R.id.iv_03);
		home_tv_03 = (TextView) findViewById(R.id.tv_03);
		
		home_linearlayout_04 = (LinearLayout) findViewById(R.id.linearlayout_04);
		home_linearlayout_04.setOnClickListener(this);
		home_iv_04 = (ImageView) findViewById(R.id.iv_04);
		home_tv_04 = (TextView) findViewById(R.id.tv_04);
		
		home_linearlayout_05 = (LinearLayout) findViewById(R.id.linearlayout_05);
		home_linearlayout_05.setOnClickListener(this);
		home_iv_05 = (ImageView) findViewById(R.id.iv_05);
		home_tv_05 = (TextView) findViewById(R.id.tv_05);
		
		fragmentManager = getSupportFragmentManager();
		// The casts require each layout fragment id to hold the matching fragment type.
		homeFragment = (HomeNewFragment) fragmentManager.findFragmentById(R.id.home_fragment);
		contactFragment = (HomeContactFragment) fragmentManager.findFragmentById(R.id.contact_fragment);
		foundFragment = (HomeFoundFragment) fragmentManager.findFragmentById(R.id.found_fragment);
		appFragment =(HomeAppFragment) fragmentManager.findFragmentById(R.id.app_fragment);
		personalFragment = (HomePersonalFragment) fragmentManager.findFragmentById(R.id.my_fragment);
		
		showHomeFragment();
	}
	
	//显示物业
	private void showHomeFragment()
	{
		// Hides all five, then shows home; commitAllowingStateLoss lets this also run from
		// onActivityResult, after the state may have been saved.
		fragmentTransaction = fragmentManager.beginTransaction().hide(homeFragment).hide(contactFragment)
		.hide(foundFragment).hide(appFragment).hide(personalFragment);
		fragmentTransaction.show(homeFragment).commitAllowingStateLoss(); // 显示
		setSelectedTab(0); // 选中分页
	}
	
	@Override
	public void onClick(View v) 
	{
		// Any tab click cancels a pending double-back exit.
		if (doubleBackToExitPressedOnce) {
			doubleBackToExitPressedOnce = false;
		}
		
		fragmentTransaction = fragmentManager.beginTransaction().hide(homeFragment).hide(foundFragment)
		.hide(contactFragment).hide(appFragment).hide(personalFragment);
		
		// An id not listed below leaves the transaction uncommitted, so nothing is hidden.
		switch (v.getId()) {
		case R.id.linearlayout_01:
			fragmentTransaction.show(homeFragment).commit(); // 显示
			setSelectedTab(0); // 选中分页
			break;
		case R.id.linearlayout_02:
			fragmentTransaction.show(contactFragment).commit(); // 显示
			setSelectedTab(1); // 选中分页
			break;	
		case R.id.linearlayout_03:
			fragmentTransaction.show(foundFragment).commit(); // 显示
			setSelectedTab(2); // 选中分页
			break;
			
		case R.id.linearlayout_04:
			fragmentTransaction.show(appFragment).commit(); // 显示
			setSelectedTab(3); // 选中分页
			break;
		
		case R.id.linearlayout_05:
			fragmentTransaction.show(personalFragment).commit(); // 显示
			setSelectedTab(4); // 选中分页
			break;
		}
	}
	
	/**
	 * 设置选中分页
	 * index:0物业 
	 * 		 1联系
	 * 		 2发现
	 * 		 3应用
	 * 		 4我的
	 */
	private void setSelectedTab(int index)
	{
		// Exactly one icon/label pair ends up selected, e.g. index 2 selects pair 03 and clears
		// the other four; an index outside 0–4 changes nothing.
		switch (index) {
		case 0:
			home_iv_01.setSelected(true);
			home_tv_01.setSelected(true);
			home_iv_02.setSelected(false);
			home_tv_02.setSelected(false);
			home_iv_03.setSelected(false);
			home_tv_03.setSelected(false);
			home_iv_04.setSelected(false);
			home_tv_04.setSelected(false);
			home_iv_05.setSelected(false);
			home_tv_05.setSelected(false);
			break;
		case 1:
			home_iv_01.setSelected(false);
			home_tv_01.setSelected(false);
			home_iv_02.setSelected(true);
			home_tv_02.setSelected(true);
			home_iv_03.setSelected(false);
			home_tv_03.setSelected(false);
			home_iv_04.setSelected(false);
			home_tv_04.setSelected(false);
			home_iv_05.setSelected(false);
			home_tv_05.setSelected(false);
			break;
		case 2:
			home_iv_01.setSelected(false);
			home_tv_01.setSelected(false);
			home_iv_02.setSelected(false);
			home_tv_02.setSelected(false);
			home_iv_03.setSelected(true);
			home_tv_03.setSelected(true);
			home_iv_04.setSelected(false);
			home_tv_04.setSelected(false);
			home_iv_05.setSelected(false);
			home_tv_05.setSelected(false);
			break;
		case 3:
			home_iv_01.setSelected(false);
			home_tv_01.setSelected(false);
			home_iv_02.setSelected(false);
			home_tv_02.setSelected(false);
			home_iv_03.setSelected(false);
			home_tv_03.setSelected(false);
			home_iv_04.setSelected(true);
			home_tv_04.setSelected(true);
			home_iv_05.setSelected(false);
			home_tv_05.setSelected(false);
			break;
		case 4:
			home_iv_01.setSelected(false);
			home_tv_01.setSelected(false);
			home_iv_02.setSelected(false);
			home_tv_02.setSelected(false);
			home_iv_03.setSelected(false);
			home_tv_03.setSelected(false);
			home_iv_04.setSelected(false);
			home_tv_04.setSelected(false);
			home_iv_05.setSelected(true);
			home_tv_05.setSelected(true);
			break;
		}
	}
	
	/*
	 * 判断是否有网络，如果没有网络，则弹出提示对话框，然后返回false
	 */
	private boolean showNoNetWorkDialog(Context context){
		// Only -1 counts as no network; the dialog is informational and the method returns false
		// at once, without waiting for it.
		int netType = NetworkUtil.isNetworkEnabled(context);
		boolean isOK = true;
		if(netType == -1){	//当前网络不可用
			final CustomDialog dialog = new CustomDialog(this,R.style.qr_dialog);
			dialog.show();
			
			TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
			tv_title.setText(context.getResources().getString(R.string.attention));
			TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
			tv_content.setText(context.getResources().getString(R.string.network_connections_wrong));
			ImageView imag_cancel = (ImageView) dialog.findViewById(R.id.dialog_img_cancel);
			imag_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			Button btn_ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
			// The OK button is hidden, leaving the cancel button, relabelled, and the close image
			// as the ways out; each cancels the dialog.
			btn_ok.setVisibility(View.GONE);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			Button btn_cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
			btn_cancel.setText(context.getResources().getString(R.string.roger));
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
			isOK = false;
		}
		return isOK;
	}
	
	/**
	 * Built only on the first "0" status and kept; later calls just show or dismiss it. For
	 * example, "0" then "1" creates and shows it, then dismisses it, while a first "1" builds
	 * nothing.
	 */
	private CustomAlertDialog SystemUpgradeDialog;
	public void showSystemUpgrade(String avaliable, String content)
	{
		if (null != SystemUpgradeDialog)
		{
			if ("0".equals(avaliable)) { //avaliable, 系统需要升级  0 升级
				SystemUpgradeDialog.show();
			}
			else {
				SystemUpgradeDialog.dismiss();
			}
			
			
		}
		else if ("0".equals(avaliable)) { //avaliable, 系统需要升级  0 升级
			SystemUpgradeDialog = new CustomAlertDialog(this, R.style.qr_dialog);
			// The dialog cannot be cancelled, and its OK button is hidden below.
			SystemUpgradeDialog.setCancelable(false);   //不能取消
			SystemUpgradeDialog.show();
			
			TextView tvDialog_title = (TextView) SystemUpgradeDialog.findViewById(R.id.dialog_title);
			tvDialog_title.setText("提示");
			TextView tvDialog_content = (TextView) SystemUpgradeDialog.findViewById(R.id.dialog_content);
			tvDialog_content.setText(content);
			Button bnDialog_ok = (Button) SystemUpgradeDialog.findViewById(R.id.dialog_button_ok);
			bnDialog_ok.setVisibility(View.GONE);
			
		}
	}
	
	private void getStatus()
	{		
		if (null == updateVersionHelper)
		{
			updateVersionHelper = new UpdateVersionHelper(this);
		}
				
		// The status result goes straight to showSystemUpgrade; failures are ignored.
		updateVersionHelper.getStatus(new GetTwoRecordListener<String, String>()
				{
					@Override
					public void onFinish(String avaliable, String content) {
						showSystemUpgrade(avaliable, content);
					}
					
					@Override
					public void onFailed(String failString)
					{
					}
					
				});
	}
	
	//Check New Version
	public void checkNewVersion()
	{
		// Runs only while logged in; both preference keys receive the same installed version code.
		if (SharePreferenceHelper.IsLogin(getApplicationContext()))  //检查用户是否登陆
    	{			
			SharePreferenceHelper.setStringValue(getApplicationContext(), "LocalVersionNum", String.valueOf(VersionHelper.getVersionCode(getApplicationContext())));
			SharePreferenceHelper.setStringValue(getApplicationContext(), "ServerVersionNum", String.valueOf(VersionHelper.getVersionCode(getApplicationContext())));
			
			if (null == updateVersionHelper)
			{
				updateVersionHelper = new UpdateVersionHelper(this);
			}
			
			// Skips starting a check while the helper's isShowing flag is true; both callbacks are
			// empty.
			if (!updateVersionHelper.isShowing)
			{
				updateVersionHelper.checkUpdate(new PostRecordResponseListener()
				{
					@Override
					public void onFinish(String data) {
					}
					
					@Override
					public void onFailed(String failString)
					{
					}
					
				});
			}
    	}
	}
	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		//退出动画
		if (AnimCommon.in != 1 && AnimCommon.out != 1){
			super.overridePendingTransition(AnimCommon.in, AnimCommon.out);
			AnimCommon.clear();
		}
	}
	

	@Override
	protected void onDestroy() 
	{
		Log.i(TAG, "MainActivity onDestroy");
		super.onDestroy();
		
		//注销接收广播
		if (null != mLocalBroadcastManager && null != mReceiver)
		{
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		// A successful login resets to the home tab and refreshes with netFlag true without
		// checking the network; cancelling the login finishes this activity.
		if (requestCode == INTENT_ACTION_OPEN_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				Log.e(TAG, "login completed");
				
				showHomeFragment();
				loadBaseNeedLoginMethod(true);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.e(TAG, "exit by login");
				
				finish();
			}
		} else if (requestCode == INTENT_ACTION_OPENCAMERA) {
			// Camera results are forwarded to personalFragment; super.onActivityResult still runs
			// for every request code.
			personalFragment.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void backClicked()
	{	
		// Back first dismisses a loading indicator in the found, personal or contact fragment,
		// checked in that order and stopping at the first one shown; home and app are not checked.
		if (foundFragment.isShowingLoading()) {
			foundFragment.hideLoading();
			return;
		}
		else if (personalFragment.isShowingLoading()) {
			personalFragment.hideLoading();
			return;
		}
		else if (contactFragment.isShowingLoading()) {
			contactFragment.hideLoading();
			return;
		}
		
		{	
			// The first press sets the flag, schedules its reset for 2000 ms later and shows a
			// toast; a second press before the reset sets isBackAllowed.
			if (!doubleBackToExitPressedOnce)
			{
				doubleBackToExitPressedOnce = true;
				
				mHandler.sendEmptyMessageDelayed(0, 2000);
				
				ToastHelper.showMsg(MainActivity.this, getString(R.string.exit_press_back_twice_message), false);
			}
			else
			{
				isBackAllowed = true;
			}
		}
	}
}
