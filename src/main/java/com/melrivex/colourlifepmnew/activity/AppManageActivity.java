/*
 * Lists the cached menu entries for the saved account and lets the user switch each entry's
 * visibility by tapping it. Each switch is stored at once in preferences under the entry's client
 * code. onCreate must fill the list first, then build the visibility map from it, then create the
 * adapter, because the adapter shares that same list and map. Save only closes the screen with a
 * result code.
 */
package com.melrivex.colourlifepmnew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lantebex.app.adapter.MenuManageListAdapter;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.constant.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixverel.cas.android.client.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppManageActivity extends Activity implements View.OnClickListener {
	private User account;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ListView mListView;// 显示列表
	// 菜单管理adapter
	private MenuManageListAdapter menuManageListAdapter;
	// 存放菜单数据
	private ArrayList<EmployeeRightsEntity> homeMenuDatas = new ArrayList<EmployeeRightsEntity>();

	private DisplayImageOptions options;
	
	/**
	 * Maps client code to its visibility. The adapter holds this same map, so changes show after
	 * notifyDataSetChanged.
	 */
	HashMap<String, Boolean> isShowManage = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_manage);
		initImageOptions();
		// The order matters: initIsShow reads homeMenuDatas, and initUI assigns mListView, which
		// the listener line below uses.
		prepareData(true);
		initIsShow();
		initUI();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the entry's flag, redraws the list and writes the new value. Two taps on
				// the same row restore the starting state.
				String clientCode=homeMenuDatas.get(position).getClientCode();
				Boolean isshow=isShowManage.get(clientCode);
				isshow=!isshow;
				isShowManage.put(clientCode, isshow);
				menuManageListAdapter.notifyDataSetChanged();
				SharePreferenceHelper.setIsShowValue(AppManageActivity.this, clientCode,isshow);

			}
		});
	}
	private void initIsShow(){
		// Reads each entry's stored flag once at start. Entries that share a client code share one
		// map slot.
		for(int i=0;i<homeMenuDatas.size();i++){
			String clientCode=homeMenuDatas.get(i).getClientCode();
			Boolean isshowValue=SharePreferenceHelper.getIsshowValue(AppManageActivity.this, clientCode);
			isShowManage.put(clientCode, isshowValue);
		}
	}

	private void initImageOptions() {

		// One placeholder is used for loading, empty URI and failed loads. Images are cached in
		// memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.placeholder2) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.placeholder2) // resource or
																// drawable
				.showImageOnFail(R.drawable.placeholder2) // resource or
															// drawable
				.cacheInMemory(true)
				// make it in cache
				.cacheOnDisc(true)
				// make it in disk
				.considerExifParams(true) // 会进行旋转
				.build();
	}

	/**
	 * 履行完界面的初始化操作
	 */
	private void initUI() {
		// The adapter gets references to homeMenuDatas and isShowManage, not copies, so changes to
		// them appear after a notify.
		menuManageListAdapter = new MenuManageListAdapter(this, homeMenuDatas, options,
				imageLoader,isShowManage);
		menuManageListAdapter.notifyDataSetChanged();

		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setAdapter(menuManageListAdapter);
		
		findViewById(R.id.tv_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			Intent data=new Intent();
			// Returns Constant.JumpManage_Code with an empty Intent. The visibility changes are
			// already stored, so the caller can re-read them.
			setResult(Constant.JumpManage_Code, data);
			finish();
			
			break;

		default:
			break;
		}
		
	}
	private void getCacheEmployee() {
		// Clearing first keeps repeated calls from adding duplicates. A null cached list leaves
		// the menu empty.
		homeMenuDatas.clear();
		User user = SharePreferenceHelper.GetAccount(this);
		List<EmployeeRightsEntity> list = SharePreferenceHelper
				.getEmployeeRightsEntity(this, user.getUid());
		if (list != null) {
			homeMenuDatas.addAll(list);
		}
	}

	//获取数据
	public void prepareData(boolean netFlag) {
		if (this != null) {
			account = SharePreferenceHelper.GetAccount(this);
			// With no saved account, homeMenuDatas stays empty and the screen shows no entries.
			if (account != null) {
				//展示缓存员工权限
				getCacheEmployee();

				if (netFlag) {

					DateUtils.getCurrentDate();
					SharePreferenceHelper.getLongValue(
							this, "WEITOWN_WEATHER_TIME").longValue();
				}

			}

		}
	}

}
