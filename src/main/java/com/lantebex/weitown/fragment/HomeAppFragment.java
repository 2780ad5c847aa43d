/*
 * Shows the home menu of employee right entries and opens each entry as a locally installed app or
 * an HTML5 page. prepareData first fills the menu from the copy cached in shared preferences for
 * the current account, then, when asked, fetches a fresh list through HomeService and caches it
 * again. AllMenuDatas keeps the full list, and initIsShow rebuilds homeMenuDatas, the list the
 * adapter displays, keeping only entries whose per-clientCode "isshow" preference is true. The
 * manage button opens AppManageActivity for a result, and a matching result reloads and refilters
 * the menu. Launching an external app sets a flag that callers can read and reset.
 */
package com.lantebex.weitown.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrivex.colourlifepmnew.activity.AppManageActivity;
import com.melrivex.colourlifepmnew.activity.Html5_Activity;
import com.melrivex.colourlifepmnew.activity.R;
import com.lantebex.app.adapter.HomeMenuListAdapter;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.StringUtils;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.HomeService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;
import com.lantebex.constant.Constant;
import com.lantebex.weitown.ui.ThirdAppInstallDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页界面,登陆成功进入此界面,登陆成功未断开连接下次进入此界面
 */
public class HomeAppFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "HomeAppFragment";
	private User account;
	private HomeMenuListAdapter homeMenuListAdapter;

	private HomeService homeService;

	private DisplayImageOptions options;// 显示图片的配置
	/**
	 * The adapter is constructed with this instance, so it is always changed in place with clear
	 * or addAll and followed by notifyDataSetChanged rather than being reassigned.
	 */
	private ArrayList<EmployeeRightsEntity> homeMenuDatas = new ArrayList<EmployeeRightsEntity>();
	/**
	 * The unfiltered list from the cache or the server; initIsShow derives homeMenuDatas from it.
	 */
	private ArrayList<EmployeeRightsEntity> AllMenuDatas = new ArrayList<EmployeeRightsEntity>();
	HashMap<String, Boolean> isShowManage = new HashMap<String, Boolean>();
	private ThirdAppInstallDialog appInstallDialog;
	private ThirdAppInstallDialog.ThirdAppInstallListener appInstallListener;

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_app_fragment, null);

		options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.placeholder2)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.placeholder2)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.placeholder2)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
		// Reuses the inherited imageLoader together with the placeholder options built just above.
		homeMenuListAdapter = new HomeMenuListAdapter(getActivity(), homeMenuDatas, options, imageLoader);

		view.findViewById(R.id.tv_manage).setOnClickListener(this);
		listView = (ListView) view.findViewById(R.id.listView1);
		listView.setAdapter(homeMenuListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.i(TAG, "position = " + position);
				// The position indexes the filtered list the adapter shows, not AllMenuDatas.
				EmployeeRightsEntity employeeRightsEntity = homeMenuDatas.get(position);
				final String name = employeeRightsEntity.getName();
				String type = employeeRightsEntity.getType();
				// Among native entries only one specific name is handled; any other native entry
				// does nothing when tapped.
				if ("native".equals(type)) {
					if ("云端学习".equals(name)) {
						if(isAvilible(getActivity(), "com.tbc.android.defaults")){

							String url = employeeRightsEntity.getUrl().getNormal();
							Log.i(TAG, url);
							Intent shiDaiGuangHuaIntent = getActivity().getPackageManager().getLaunchIntentForPackage(
									"com.tbc.android.defaults");
							// Moves the normal URL's query string onto the launch intent. For
							// example "x?action=A&k=v" becomes "action=A&k=v"; action is set as
							// the intent action and k is added as a string extra with value v.
							// With no '?', indexOf gives -1 and the whole URL is parsed.
							int temp = url.indexOf("?");
							url = url.substring(temp + 1, url.length());
							Log.i(TAG, url);
							String[] params = url.split("&");
							for (int i = 0; i < params.length; i++) {
								String[] pair = params[i].split("=");
								// Parts without '=' are skipped; for "k=a=b" only "a" is used as
								// the value.
								if (pair.length < 2) {
									continue;
								}
								Log.i(TAG, pair[0]+" = "+pair[1]);
								if ("action".equals(pair[0])) {
									shiDaiGuangHuaIntent.setAction(pair[1]);
								} else {
									shiDaiGuangHuaIntent.putExtra(pair[0], pair[1]);
								}
							}
							
							startActivity(shiDaiGuangHuaIntent);
							// Set only after the external app has been started, so the host can
							// tell the user left the app through this path.
							isJumpOutOfAppSharing = true;
						} else {
							// When the package is not installed, the Android URL is offered in the
							// install dialog and opened with ACTION_VIEW if the user accepts.
							String url = employeeRightsEntity.getUrl().getAndroid();
							showInstallDialog( url);
						}
						
						
					}

				} else if ("html5".equals(type)) {
					// The normal URL takes priority. If it is empty but an SSO URL exists, getAuth
					// opens the page later once tokens arrive. If both are empty, the page opens
					// with an empty address.
					String url = "";

					if (StringUtils.isNotEmpty(employeeRightsEntity.getUrl().getNormal())) {
						url = employeeRightsEntity.getUrl().getNormal();
					} else if (StringUtils.isNotEmpty(employeeRightsEntity.getUrl().getSso())) {
						getAuth(name, employeeRightsEntity.getUrl().getSso(), employeeRightsEntity.getClientCode());
						return;
					}
					Intent intent = new Intent(getActivity(), Html5_Activity.class);
					intent.putExtra("title", name);
					intent.putExtra("addr", url);
					intent.putExtra("isloading", 0);
					startActivity(intent);
				}

			}
		});

		return view;
	}

	/** 提示安装第三方软件 */
	private void showInstallDialog(final String url) {
		// The dialog and listener are built only once, and the listener captures url from that
		// first call; later calls re-show the same dialog with the first url.
		if ( appInstallDialog == null ) {
			appInstallDialog = new ThirdAppInstallDialog( getActivity(), R.style.qr_dialog );

			if ( appInstallListener == null ) {
				appInstallListener = new ThirdAppInstallDialog.ThirdAppInstallListener() {

					@Override
					public void positive() {
						appInstallDialog.dismiss();
						Uri uri = Uri.parse( url );
						Intent intent = new Intent( Intent.ACTION_VIEW, uri );
						startActivity( intent );
					}

					@Override
					public void negative() {
						appInstallDialog.dismiss();

					}
				};
			}
			appInstallDialog.setThirdAppInstallListener( appInstallListener );
		}
		appInstallDialog.show();

	}

	/**
	 * 判断是否安装目标应用
	 * @param context
	 * @param packageName 目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	public static boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		// Copies every installed package name and checks membership; a null package list yields
		// false.
		List<String> packageNames = new ArrayList<String>();
		if(packageInfos != null){
			for(int i =0;i<packageInfos.size();i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);
	}

	/**
	 * Fetches an openID and access token for clientCode, then opens url with both appended as a
	 * query string; on failure it only shows the service's message.
	 */
	private void getAuth(final String name, final String url, String clientCode) {
		if (homeService == null) {
			homeService = new HomeService(getActivity());
		}
		homeService.getAuth(clientCode, new GetTwoRecordListener<String, String>() {

			@Override
			public void onFinish(String openID, String accessToken) {
				Intent intent = new Intent(getActivity(), Html5_Activity.class);
				intent.putExtra("title", name);
				intent.putExtra("addr", url + "?openID=" + openID + "&accessToken=" + accessToken);
				intent.putExtra("isloading", 0);
				startActivity(intent);
			}

			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}

	/**
	 * Shows the cached menu for the current account's uid; when nothing is cached, the shown list
	 * stays cleared.
	 */
	private void getCacheEmployee() {
		homeMenuDatas.clear();
		User user = SharePreferenceHelper.GetAccount(getActivity());
		List<EmployeeRightsEntity> list = SharePreferenceHelper.getEmployeeRightsEntity(getActivity(), user.getUid());
		if (list != null) {
			AllMenuDatas.clear();
			AllMenuDatas.addAll(list);
			initIsShow();
			homeMenuListAdapter.notifyDataSetChanged();

		}
	}

	private void getEmployeeRight() {

		if (homeService == null) {
			homeService = new HomeService(getActivity());
		}
		// On success both lists are replaced, filtered, cached under the account uid and redrawn;
		// on failure the cached menu is shown instead.
		homeService.getEmployeeRight(new GetOneRecordListener<List<EmployeeRightsEntity>>() {

			@Override
			public void onFinish(List<EmployeeRightsEntity> data) {

				// The callback can arrive after the fragment has been detached, when getActivity()
				// is null and the preference and helper calls below cannot run.
				if (getActivity() == null)
					return;
				homeMenuDatas.clear();
				AllMenuDatas.clear();
				if (data != null) {
					homeMenuDatas.addAll(data);
					AllMenuDatas.addAll(data);
				}
				// Rebuilds homeMenuDatas from AllMenuDatas, replacing what addAll put there just
				// above.
				initIsShow();
				User user = SharePreferenceHelper.GetAccount(getActivity());
				SharePreferenceHelper.saveEmployeeRightsEntity(getActivity(), data, user.getUid());
				homeMenuListAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFailed(String Message) {
				homeMenuDatas.clear();
				if (getActivity() != null)
					getCacheEmployee();
				homeMenuListAdapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Each entry's clientCode names its own preferences file; "isshow" defaults to true, so
	 * entries never hidden in the manage screen stay visible, in the server's order.
	 */
	private void initIsShow() {
		homeMenuDatas.clear();
		for (int i = 0; i < AllMenuDatas.size(); i++) {

			EmployeeRightsEntity employeeRightsEntity = AllMenuDatas.get(i);
			String clientCode = employeeRightsEntity.getClientCode();
			boolean isshow = getActivity().getSharedPreferences(clientCode, Context.MODE_PRIVATE).getBoolean("isshow",
					true);
			if (isshow) {
				homeMenuDatas.add(employeeRightsEntity);
			}
		}
	}

	public void loginSuccess(boolean netFlag) {
		if (getActivity() != null) {
			prepareData(netFlag);
			Log.i("HomeAppFragment", "Login success init home data success");
		}

	}

	/**
	 * Loads the cache first so the menu appears at once; only netFlag true also refreshes from the
	 * server.
	 */
	public void prepareData(boolean netFlag) {

		if (getActivity() == null)
			return;
		account = SharePreferenceHelper.GetAccount(getActivity());
		if(account != null){
			getCacheEmployee();
			if(netFlag){// true 获取网络信息，false只设置本地信息
				getEmployeeRight();
				long beginTime = DateUtils.getCurrentDate();
				long syntime = SharePreferenceHelper.getLongValue(getActivity(),
						"WEITOWN_WEATHER_TIME");// 上次同步的时间
				// The elapsed time is compared with 30 * 60 = 1800 of DateUtils' units since the
				// stored "WEITOWN_WEATHER_TIME", and the branch only logs.
				if (beginTime - syntime >= 30 * 60) {
					Log.i("HomeAppFragment", "prepareData getLocation");

				}
			}
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果从应用管理中返回
		if (data != null && requestCode == Constant.JumpManage_Code && resultCode == Constant.JumpManage_Code) {

			// prepareData refilters from the cache straight away; the network result it starts
			// refilters again when it arrives.
			prepareData(true);
			initIsShow();
			homeMenuListAdapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_manage:
			// The request code must match the check in onActivityResult for the menu to reload on
			// return.
			startActivityForResult(new Intent(getActivity(), AppManageActivity.class), Constant.JumpManage_Code);

			break;

		default:
			break;
		}

	}




	/**
	 * BaseFragment requires this; the home screen does nothing on back.
	 */
	@Override
	void backClicked() {

	}



	// 判断是否跳出本应用了
	private boolean isJumpOutOfAppSharing = false;

	/**
	 * True once an external app has been launched from the menu; only setJumpOutOfAppSharing
	 * clears it.
	 */
	public boolean isJumpOutOfAppSharing() {
		return isJumpOutOfAppSharing;
	}

	public void setJumpOutOfAppSharing(boolean isJumpOutOfAppSharing) {
		this.isJumpOutOfAppSharing = isJumpOutOfAppSharing;
	}

}
