/*
 * Drives the home screen: a header with cached weather and a red-packet balance, a drill-down map
 * of branches with fee statistics, and a swipe-deletable list of cases that push broadcasts keep
 * current. onCreateView registers the broadcast receiver, builds the views, shows cached weather,
 * starts a location request and creates the MapView. prepareData (via loginSuccess) must come
 * after that, because init() reads mMapView and creates the four level holders that getMapList,
 * getMapDatas and onMarkerClick use. mapType is the shared state for the map: marker clicks move
 * it from level 1 to 4 and then 5, and each step refetches the marker list and statistics for the
 * clicked entry. The first location fix starts an hourly weather runnable on timerHandler; later
 * fixes refresh the weather directly.
 */
package com.lantebex.weitown.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.melrivex.colourlifepmnew.activity.Html5_Activity;
import com.melrivex.colourlifepmnew.activity.DoorControlActivity;
import com.melrivex.colourlifepmnew.activity.Manifest;
import com.melrivex.colourlifepmnew.activity.MapDetailActivity;
import com.melrivex.colourlifepmnew.activity.NewCaseActivity;
import com.melrivex.colourlifepmnew.activity.QrBusinessCardActivity;
import com.melrivex.colourlifepmnew.activity.R;
import com.melrivex.colourlifepmnew.activity.RedpacketsBonusMainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantebex.app.adapter.AutoScrollViewPagerAdapter;
import com.lantebex.app.adapter.HomeNewMenulistAdapter;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.entity.HomeList;
import com.lantebex.app.entity.MapDataResp;
import com.lantebex.app.entity.MapListResp;
import com.lantebex.app.entity.WeatherResp;
import com.lantebex.app.helper.DateUtils;
import com.lantebex.app.helper.SharePreferenceHelper;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.AdweatherService;
import com.lantebex.app.wcf.HomeService;
import com.lantebex.app.wcf.MapService;
import com.lantebex.app.wcf.RedpacketsService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;
import com.lantebex.weitown.autoscrollviewpager.AutoScrollViewPager;
import com.lantebex.weitown.ui.ThirdAppInstallDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixverel.cas.android.client.model.User;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment-首页
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener,AMapLocationListener,AMap.OnMapClickListener,
AMap.OnMarkerDragListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener{

	private static final String TAG = "HomeNewFragment";
	private ThirdAppInstallDialog.ThirdAppInstallListener appInstallListener;
	private ThirdAppInstallDialog appInstallDialog;
	/**
	 * Pager items; getWeatherResp replaces the contents with the single cached WeatherResp and
	 * refreshes autoScrollViewPagerAdapter.
	 */
	private ArrayList<Object> autoscrollDatas = new ArrayList<Object>();
	private AutoScrollViewPager autoScrollViewPager;
	private AutoScrollViewPagerAdapter autoScrollViewPagerAdapter;
	private HomeNewMenulistAdapter homeNewMenulistAdapter;
	private TextView tv_title;
	private TextView tv_city;// 城市
	private TextView tv_receivable_fragment,tv_area_fragment,tv_collection_rate_fragment,tv_official_receipts_fragment;
	private TextView tv_weather;// 天气
	/**
	 * Page indicators; onPageSelected tolerates an empty array, so with no dots it does nothing.
	 */
	private ImageView[] dots = new ImageView[] {};// 下面的表示圆点
	private ImageView iv_icon_wetown;
	private TextView tv_redpacket;// 红包价格
	private LinearLayout viewGroup;
	private RelativeLayout linear_reabag;// 手机充值，红包价格。
	private DisplayImageOptions options;
	private WeatherResp weatherResp;
	private User account;
	private AdweatherService adweatherService;
	private AMap aMap;
	private MapDataResp mapDataResp;
	private MapService mapService;
	private RedpacketsService redpacketsService;
	/**
	 * Handler bound to the looper of the thread that builds the fragment; synRunnable reposts
	 * itself here.
	 */
	private Handler timerHandler = new Handler();
	/**
	 * Makes only the first location fix start synRunnable; later fixes call getWeather directly.
	 */
	private boolean firstSynRunnable = true;
	private RelativeLayout li_maintenance;// 说明
	private LocationManagerProxy mAMapLocationManager;
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Last location fix, passed as decimal strings to the weather service; both are 0.0 until the
	 * first fix.
	 */
	private double lat;
	private double lng;
	private UiSettings mUiSettings;
	/**
	 * Action the MessageReceiver filter accepts; KEY_MESSAGE and KEY_EXTRAS name the extras it
	 * reads.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.lantebex.weitown.fragment.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static, so it is shared by every instance: true between onResume and onPause.
	 */
	public static boolean isForeground = false;

	// 每隔一个小时同步一次
	private static int syncInterval = 3600 * 1000;

	private MessageReceiver mMessageReceiver;
	private TextView tv_complaint;// 投诉，返回箭头。
	private TextView tv_satisfaction; // 满意度，返回地址。
	private TextView tv_official_receipts;// 已收，右翻箭头
	private TextView tv_parking_space; // 车位.详细地址。
	private TextView tv_receivable;// 应收.右翻箭头
	private TextView tv_collection_rate, tv_appcount;
	private TextView tv_area;
	private SwipeMenuListView listView;
	private ArrayList<EmployeeRightsEntity> homeMenuDatas = new ArrayList<EmployeeRightsEntity>();
	HashMap<String, Boolean> isshowHomeApplist = new HashMap<String, Boolean>();
	// APP二维码扫描和菜单点击项是否跳出主程序分享二维码或点击菜单
	private boolean isJumpOutOfAppSharing = false;
	private LinearLayout linearLayout;
	private TextView backBtn;
	private LinearLayout li_door_control;
	private RelativeLayout re_detailmap;
	private RelativeLayout rl_idea;
	/**
	 * Backing list for the case list adapter, changed by the cache load, the network load, push
	 * broadcasts, swipe delete and row clicks.
	 */
	private ArrayList<HomeList> newHomeMenuDates=new ArrayList<HomeList>();
	
	//定位获取地址
	private void getLocation(){
		// A fresh proxy is fetched on each call, because stopLocation destroys and clears the
		// previous one after the first fix.
		mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		mAMapLocationManager.setGpsEnable(false);
		// GPS was switched off on the line above, so the request uses the "lbs" provider; the fix
		// arrives in onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationData("lbs", -1, 10, this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		// prepareView must run before getWeatherResp, which writes to the pager, tv_weather and
		// tv_city that prepareView looks up.
		registerMessageReceiver();
		prepareView(view);
		getWeatherResp();
		getLocation();
		// The MapView is only assigned here, so init() and its getMap call can only run after
		// onCreateView.
		mMapView = (MapView) view.findViewById(R.id.bmapsView);
		// MapView needs each lifecycle call forwarded; onResume, onPause, onDestroy and
		// onSaveInstanceState below do the same.
		mMapView.onCreate(savedInstanceState);
		return view;
	}
	/**
	 * 注册极光推送
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority lets this receiver run ahead of normal-priority receivers for the same
		// ordered broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// The permission argument only accepts broadcasts from senders holding that permission;
		// the receiver is unregistered in onDestroy.
		getActivity().registerReceiver(mMessageReceiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
	}
	
	/**
	 * Rebuilds all four level holders on every call: level 1 gets the fixed id "82", a name and a
	 * centre, and levels 2 to 4 stay empty until onMarkerClick fills them; the map itself is set
	 * up only once.
	 */
	private void init(){
		mapListResp1=new MapListResp();
		mapListResp1.setName("全国");
		mapListResp1.setId("82");
		mapListResp1.setLat(35.6972813);
		mapListResp1.setLng(104.238281);
		mapListResp2=new MapListResp();
		mapListResp3=new MapListResp();
		mapListResp4=new MapListResp();
		if (aMap == null) {
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			// Zoom and pan gestures are off, so the user moves around the map only through marker
			// clicks.
			mUiSettings.setZoomGesturesEnabled(false);// 设置不能缩放手势
			mUiSettings.setScrollGesturesEnabled(false);// 设置不能手动滑动屏幕
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScaleControlsEnabled(true);
			aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
			aMap.setMyLocationEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			setUpMap();
		}
	}

	/**
	 * Routes map clicks, marker drags, map-loaded and marker clicks to this fragment's callbacks.
	 */
	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerDragListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);

	}

	/**
	 * Holder for each drill-down level, matched to mapType 1 to 4: its id selects the branch to
	 * fetch and its lat/lng centres the camera.
	 */
	private MapListResp mapListResp1;
	private MapListResp mapListResp2;
	private MapListResp mapListResp3;
	private MapListResp mapListResp4;

	// 获取物业公司
	private void getMapList() {
		// "2" is used while mapType is 0, on the very first fetch after login.
		String branch_id = "2";
		if (mapType == 1) {
			//全国
			branch_id = mapListResp1.getId() + "";
		} else if (mapType == 2) {
			//地理位置
			branch_id = mapListResp2.getId() + "";
		} else if (mapType == 3) {
			// 小区
			branch_id = mapListResp3.getId() + "";
		} else if (mapType == 4) {
			// 楼栋
			branch_id = mapListResp4.getId() + "";
		}
		if (mapService == null) {
			mapService = new MapService(getActivity().getApplicationContext());
		}
		mapService.getMapList(branch_id, new GetOneRecordListener<List<MapListResp>>() {
			@Override
			public void onFinish(List<MapListResp> data) {
				// At mapType 0, copies the community count of the entry with id "82" into level 1,
				// then moves to level 1 and fetches that level's list and statistics; at any other
				// level it shows the returned list.
				if (data != null) {
					if(mapType==0){
						for (int i = 0; i < data.size(); i++) {
							MapListResp mapListResp = data.get(i);
							if ("82".equals(mapListResp.getId())) {
								mapListResp1.setId("82");
								mapListResp1.setCommunityCount(mapListResp.getCommunityCount());
								break;
							}
						}
						mapType = 1;
						getMapList();
						getMapDatas();
					}else{
						// mapListResps is replaced before conversion because the conversion
						// callback writes coordinates back into it by index.
						mapListResps.clear();
						mapListResps.addAll(data);
						conversionCoordinate(data);
					}
				}

			}

			@Override
			public void onFailed(String Message) {
			}
		});
	}

	/**
	 * 根据地址 返回地图坐标,用地图的长地址
	 */
	private void conversionCoordinate(List<MapListResp> datas) {
		if (mapService == null) {
			mapService = new MapService(getActivity().getApplicationContext());
		}

		mapService.conversionCoordinate(datas, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String data) {
				// Expects "lng,lat;lng,lat;..." in list order. For example,
				// "113.9,22.5;114.0,22.6" gives entry 0 lng 113.9 and lat 22.5. More pairs than
				// entries, or a pair without a comma, throws here.
				String[] lanlng = data.split(";");
				for (int i = 0; i < lanlng.length; i++) {
					String[] temp = lanlng[i].split(",");
					mapListResps.get(i).setLng(Double.valueOf(temp[0]));
					mapListResps.get(i).setLat(Double.valueOf(temp[1]));
				}
				// 默认地图级别
				float zoom = 4.0f;
				// Zoom grows with depth: level 1 gives 4, level 2 gives 6, level 3 gives 8, level
				// 4 gives 10, and any other value keeps 4.
				if (mapType == 1) {
					// 全国
					zoom = 4.0f;
				} else if (mapType == 2) {
					// 地理位置
					zoom = 6.0f;
				} else if (mapType == 3) {
					// 小区
					zoom = 8.0f;
				} else if (mapType == 4) {
					// 楼栋
					zoom = 10.0f;
				}
				addMarkers(mapListResps, zoom);
			}

			@Override
			public void onFailed(String Message) {
			}
		});
	}

	/**
	 * 在地图上添加标记
	 * 
	 * @param datas
	 */
	private void addMarkers(List<MapListResp> datas, float zoom) {
		Gson gson = new Gson();
		latLngs.clear();
		markers.clear();
		if (aMap != null) {
			aMap.clear();
			aMap.invalidate();
		}
		// Fallback centre for mapType values outside 1 to 4; it is the same point that init gives
		// level 1.
		double latCenter = 35.6972813;
		double lonCenter = 104.238281;
		if (mapType == 1) {
			//全国
			latCenter = mapListResp1.getLat();
			lonCenter = mapListResp1.getLng();
		} else if (mapType == 2) {
			//地理位置
			latCenter = mapListResp2.getLat();
			lonCenter = mapListResp2.getLng();
		} else if (mapType == 3) {
			//小区
			latCenter = mapListResp3.getLat();
			lonCenter = mapListResp3.getLng();
		} else if (mapType == 4) {
			//楼栋
			latCenter = mapListResp4.getLat();
			lonCenter = mapListResp4.getLng();
		}
		setMapCenter(latCenter, lonCenter, zoom);
		for (MapListResp mapListResp : datas) {
			LatLng latLng = new LatLng(mapListResp.getLat(), mapListResp.getLng());
			latLngs.add(latLng);
			// The snippet carries the entry as Gson JSON so onMarkerClick can rebuild it. The
			// label is name plus count, so name "A" with 12 communities shows "A(12)"; fromView
			// turns the inflated bubble into the marker bitmap.
			markers.add(aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).title(mapListResp.getName()).snippet(gson.toJson(mapListResp)).icon(BitmapDescriptorFactory.fromView(getMapPaoPaoView(mapListResp.getName() + "(" + mapListResp.getCommunityCount() + ")"))).draggable(true)));
		}
		mMapView.invalidate();
	}

	/** 支持自定义样式的泡泡 */
	private View getMapPaoPaoView(String content) {
		// Inflated without a parent, so the bubble is measured on its own before it becomes a
		// bitmap.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.map_paopao2, null);
		TextView textView = (TextView) view.findViewById(R.id.popview_title);
		// 标点文字
		textView.setText(content);
		return view;
	}

	/**
	 * 为地图缩放定位级别
	 * 
	 * @param lat
	 * @param lon
	 * @param zoom
	 */
	private void setMapCenter(double lat, double lon, float zoom) {
		// Two separate, unanimated camera moves: first the centre, then the zoom level.
		LatLng marker1 = new LatLng(lat, lon);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	// 定义 Bundle 存放位置状态，在 Activity 销毁的时候会用到
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	private void prepareView(View view) {
		// The header is inflated on its own and added to the list as a header view, so its widgets
		// are looked up on headview and the others on view.
		View headview = LayoutInflater.from(getActivity()).inflate(R.layout.homelist_headview, null);
		RatingBar rat_jixiao = (RatingBar) headview.findViewById(R.id.rat_jixiao);
		rat_jixiao.setIsIndicator(true);
		tv_city = (TextView) headview.findViewById(R.id.Tv_city);
		tv_weather = (TextView) headview.findViewById(R.id.Tv_weather);
		linear_reabag = (RelativeLayout) headview.findViewById(R.id.linear_reabag);
		tv_redpacket = (TextView) headview.findViewById(R.id.Tv_redpacket);
		re_detailmap= (RelativeLayout) headview.findViewById(R.id.re_detailmap);
		re_detailmap.setOnClickListener(this);
		tv_area_fragment= (TextView) headview.findViewById(R.id.tv_area_fragment);
		tv_receivable_fragment= (TextView) headview.findViewById(R.id.tv_receivable_fragment);
		tv_official_receipts_fragment= (TextView) headview.findViewById(R.id.tv_official_receipts_fragment);
		tv_collection_rate_fragment= (TextView) headview.findViewById(R.id.tv_collection_rate_fragment);
		backBtn = (TextView) headview.findViewById(R.id.tv_map_back);
		linearLayout = (LinearLayout) headview.findViewById(R.id.ll_kpi);
		relativeLayout = (RelativeLayout) headview.findViewById(R.id.rl_map_back);
		tv_title = (TextView) headview.findViewById(R.id.tv_map_title);
		
		//添加新的事件，换头像城的二维码
		view.findViewById(R.id.iv_addNewCase).setOnClickListener(this);
		linear_reabag.setOnClickListener(this);
		iv_icon_wetown = (ImageView) view.findViewById(R.id.iv_icon_wetown);
		iv_icon_wetown.setOnClickListener(this);
		//门禁
		li_door_control = (LinearLayout) headview.findViewById(R.id.li_door_control);
		li_door_control.setOnClickListener(this);
		//平台日常运营记录
		li_maintenance = (RelativeLayout) headview.findViewById(R.id.li_maintenance);
		li_maintenance.setOnClickListener(this);
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder2).showImageForEmptyUri(R.drawable.placeholder2).showImageOnFail(R.drawable.placeholder2).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build(); // 创建配置过得DisplayImageOption对象
		autoScrollViewPager = (AutoScrollViewPager) headview.findViewById(R.id.view_pager);
		// getWeatherResp later refills autoscrollDatas and calls notifyDataSetChanged on this
		// adapter.
		autoScrollViewPagerAdapter = new AutoScrollViewPagerAdapter(getActivity(), autoscrollDatas, options, imageLoader);
		autoScrollViewPager.setAdapter(autoScrollViewPagerAdapter);
		autoScrollViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				int size = dots.length;
				for (int i = 0; i < size; i++) {
					// Maps the current page onto a dot with a modulo; the size==0 guard avoids
					// dividing by zero. With 3 dots, item 7 highlights dot 1.
					if (i == autoScrollViewPager.getCurrentItem() % (size == 0 ? 1 : size)) {
						dots[i].setBackgroundResource(R.drawable.dotn);
					} else {
						dots[i].setBackgroundResource(R.drawable.dotc);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Pages turn every 5 seconds, stop while touched and wrap round at the ends.
		autoScrollViewPager.setInterval(5 * 1000);
		autoScrollViewPager.startAutoScroll();
		autoScrollViewPager.setCurrentItem(0);
		autoScrollViewPager.setStopScrollWhenTouch(true);
		autoScrollViewPager.setCycle(true);
		autoScrollViewPager.setSlideBorderMode(1);
		autoScrollViewPager.setBorderAnimation(false);
		autoScrollViewPager.setScrollDurationFactor(4);
		autoScrollViewPager.setOffscreenPageLimit(4);
		viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);

		homeNewMenulistAdapter = new HomeNewMenulistAdapter(getActivity(), newHomeMenuDates, options, imageLoader);
		listView = (SwipeMenuListView) view.findViewById(R.id.listview);
		// Passing false makes the header unselectable; it still takes list position 0, which
		// onItemClick subtracts.
		listView.addHeaderView(headview, null, false);
		listView.setAdapter(homeNewMenulistAdapter);
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
            public void onSwipeStart(int position) {
            }

			@Override
            public void onSwipeEnd(int position) {
            }
        });
		// 步骤1：创建一个菜单创建器对象
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// 创建一个菜单项（创建实例对象）
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// 设置背景颜色
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// 设置宽度，像素
				deleteItem.setWidth(dp2px(50));
				// 设置标题
				deleteItem.setTitle("删除");
				// 设置标题大小
				deleteItem.setTitleSize(12);
				// 设置标题颜色
				deleteItem.setTitleColor(Color.WHITE);
				// 添加创建的侧滑菜单项
				menu.addMenuItem(deleteItem);
			}
		};

		// 步骤2：给ListView设置菜单创建器
		listView.setMenuCreator(creator);
		// 步骤3：设置侧滑菜单项监听，记得获取菜单项item的位置
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				// Index 0 is the only menu item the creator adds.
				case 0:
					Log.e(TAG, "setOnMenuItemClickListener ：：：有触发删除点击事件");
					String caseId = newHomeMenuDates.get(position).getCaseId();
					HomeService homeService=new HomeService(getActivity());
					// Deletes the case on the server, then drops it from the in-memory list and
					// redraws.
					homeService.deleteHomelist(caseId);
					newHomeMenuDates.remove(position);
					homeNewMenulistAdapter.notifyDataSetChanged();
					break;
				}
				// Returning false lets SwipeMenuListView close the menu after the click.
				return false;
			}
		});
		// 设置ListView的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Converts the list position to a data index: with one header, a tap at position 3
				// opens entry 2.
				int reallyposition = position - listView.getHeaderViewsCount();
				HomeList homeList = newHomeMenuDates.get(reallyposition);
				Intent intent = new Intent(getActivity(), Html5_Activity.class);
				intent.putExtra("title", homeList.getCaseTitle());
				intent.putExtra("addr", homeList.getUrl());
				intent.putExtra("isloading", 0);
				String caseId = homeList.getCaseId();
				// 设置为已。
				SharePreferenceHelper.setJpushNum(caseId, getActivity(), 0);
				homeNewMenulistAdapter.notifyDataSetChanged();
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 首先读所有之前的功能。
	 */
	private void getNewCacheEmployee() {
		// Shows the last list saved for the logged-in uid; if nothing is saved the list is left
		// empty and the adapter is not notified.
		newHomeMenuDates.clear();
		User user = SharePreferenceHelper.GetAccount(getActivity());
		List<HomeList> list = SharePreferenceHelper.getNewEmployeeRightsEntity(getActivity(), user.getUid());
		if (list != null) {
			newHomeMenuDates.addAll(list);
			homeNewMenulistAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the package name of every installed package and checks for the given name; it
	 * returns false if the package manager returns no list.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> packageNames = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
	}

	private int dp2px(int dp) {
		// Converts dp to pixels using the screen density, and the cast truncates: at density 2.0,
		// 50dp becomes 100px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 用户登录成功时，要操作的动作
	 * 获取首页的数据内容，初始化首页
	 */
	public void loginSuccess(boolean netFlag) {
		// Does nothing when the fragment is detached, because both steps need the activity.
		if (getActivity() != null) {
			getWeatherResp();
			prepareData(netFlag);
			Log.e(TAG, "Login success init home data success");
		}
	}
	
	/**
	 * Shows cached data at once and only goes to the network when netFlag is set, in this order:
	 * map holders (init), map list, case list, then location if the weather is stale.
	 */
	public void prepareData(boolean netFlag) {
		if (getActivity() != null) {
			account = SharePreferenceHelper.GetAccount(getActivity());
			if (account != null) {
				// 先去拿出读出来。
				getNewCacheEmployee();
				if (netFlag) {
					//地图
					init();
					getMapList();
					//获取HomeList
					getHomeList();
					long beginTime = DateUtils.getCurrentDate();
					long syntime = SharePreferenceHelper.getLongValue(getActivity(), "WEITOWN_WEATHER_TIME");
					// A fresh location, and therefore fresh weather, is requested only when the
					// stored weather time is at least 30*60 units of DateUtils.getCurrentDate
					// older than now.
					if (beginTime - syntime >= (30 * 60)) {
						//定位，然后调用天气
						Log.i(TAG, "prepareData getLocation");
						getLocation();
					}
				}
			}
		}
	}
	
	/**
	 * 获取HomeList
	 */
	private void getHomeList() {
		// The service is created on first use and then kept in homeService.
		if(homeService==null){
			homeService=new HomeService(getActivity());
		}
		//获取registrationID
		homeService.sendUsernameAndRegistrationID();
		homeService.getNewEmployeeRight(new GetOneRecordListener<List<HomeList>>() {
			@Override
			public void onFinish(List<HomeList> data) {
				// Server data replaces the list completely (a null result empties it), and the
				// same data is saved under the user's uid for getNewCacheEmployee to reload later.
				newHomeMenuDates.clear();
				if (data != null) {
					newHomeMenuDates.addAll(data);
				}
				homeNewMenulistAdapter.notifyDataSetChanged();
				User user = SharePreferenceHelper.GetAccount(getActivity());
				SharePreferenceHelper.saveNewEmployeeRightsEntity(getActivity(),data,user.getUid());
			}

			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	private HomeService homeService;
	
	/**
	 * 读天气
	 */
	private void getWeatherResp() {
		// Reads only the preference under WEITOWN_WEATHER_ENTITY; if nothing is stored, the header
		// text stays as it was.
		weatherResp = SharePreferenceHelper.GetWeatherResp(getActivity(), "WEITOWN_WEATHER_ENTITY");
		if (weatherResp != null) {
			autoscrollDatas.clear();
			autoscrollDatas.add(weatherResp);
			int size = autoscrollDatas.size();
			// Duration factor is the item count minus one, but never below 1; with the single
			// weather item it is always 1.
			size = size > 1 ? size - 1 : 1;
			autoScrollViewPager.setScrollDurationFactor(size);
			autoScrollViewPagerAdapter.notifyDataSetChanged();
			// Setting the adapter again rebuilds the pager pages from the refilled list.
			autoScrollViewPager.setAdapter(autoScrollViewPagerAdapter);
			WeatherResp weatherResp = (WeatherResp) autoscrollDatas.get(0);
			if (weatherResp != null) {
				// The text comes from the first weather_data entry and has the form "temperature
				// weather wind".
				String wind = weatherResp.getWeather_data().get(0).getWind();
				String temperature = weatherResp.getWeather_data().get(0).getTemperature();
				String currentCity = weatherResp.getCurrentCity();
				String weather = weatherResp.getWeather_data().get(0).getWeather();
				tv_weather.setText(temperature + " " + weather + " " + wind);
				tv_city.setText(currentCity);
			}
		}
	}

	/**
	 * 获取天气
	 */
	private void getWeather() {
		// 天气
		if (adweatherService == null) {
			adweatherService = new AdweatherService(getActivity());
		}
		// onFinish ignores its argument and re-reads the preference, so the header shows whatever
		// is stored under WEITOWN_WEATHER_ENTITY at that moment.
		adweatherService.getWeather(lat + "", lng + "", new GetOneRecordListener<WeatherResp>() {
			@Override
			public void onFinish(final WeatherResp data) {
				getWeatherResp();
			}
			@Override
			public void onFailed(String Message) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each clickable view registered in prepareView starts its own activity, chosen by view
		// id.
		switch (v.getId()) {
		case R.id.iv_icon_wetown:
			Intent qrIntent=new Intent(getActivity(),QrBusinessCardActivity.class);
			startActivity(qrIntent);
			break;
		case R.id.iv_addNewCase:
			Intent newcaseIntent=new Intent(getActivity(),NewCaseActivity.class);
			startActivity(newcaseIntent);
			break;
		case R.id.re_detailmap:
			Intent detailMapIntent=new Intent(getActivity(),MapDetailActivity.class);
			startActivity(detailMapIntent);
			break;
		case R.id.li_maintenance:// 说明
				Intent intent = new Intent(this.getActivity(), Html5_Activity.class);
				intent.putExtra("title", "股票");
				String addr = "http://image.sinajs.cn/newchart/hk_stock/min/01778.gif?";
				// Appends the current time, formatted with DATE_FORMAT_DB, after the '?', so each
				// request address differs.
				addr += DateUtils.phpToString(DateUtils.getCurrentDate() + "", DateUtils.DATE_FORMAT_DB);
				intent.putExtra("addr", addr);
				intent.putExtra("isloading", 1);
				startActivity(intent);
			break;
		case R.id.li_door_control:
			Intent doorIntent=new Intent(getActivity(),DoorControlActivity.class);
			startActivity(doorIntent);
			break;
		case R.id.linear_reabag:// 红包余额
			Intent redpacketintent = new Intent(getActivity(), RedpacketsBonusMainActivity.class);
			startActivity(redpacketintent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// The MapView is resumed first; each resume also restarts the pager and fetches the
		// red-packet balance again.
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
		autoScrollViewPager.startAutoScroll();
		isForeground = true;
		getHBUserList();
	}

	/**
	 * 获取红包余额
	 */
	private void getHBUserList() {
		if (redpacketsService == null) {
			redpacketsService = new RedpacketsService(getActivity().getApplicationContext());
		}
		redpacketsService.getHBUserList(new GetThreeRecordListener<String, Double, Double>() {
			@Override
			public void onFinish(String dept, Double data2, Double data3) {
				// Both amounts are kept but only balance is shown, as Double's default text (12.5
				// shows as "12.5"), not through df.
				balance = data2;
				teamBonus = data3;
				tv_redpacket.setText(balance + "");
			}

			@Override
			public void onFailed(String Message) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Location updates are stopped on pause; getLocation must be called again to get new
		// fixes.
		stopLocation();
		autoScrollViewPager.stopAutoScroll();
		if (mMapView != null) {
			mMapView.onPause();
		}
		isForeground = false;
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
		// Unregisters the receiver registered in onCreateView; it relies on the activity still
		// being attached here.
		getActivity().unregisterReceiver(mMessageReceiver);
		stopLocation();
	}

	/**
	 * Platform LocationListener methods that AMapLocationListener requires; all fixes are handled
	 * by the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation){
		if (aLocation != null) {
			stopLocation();
			lat = aLocation.getLatitude();
			lng = aLocation.getLongitude();
			if (lat == 0.000000 && lng == 0.000000) {
				lat = 39.90960456049752;
				lng = 116.3972282409668;
			}
			if (firstSynRunnable) {
				firstSynRunnable = false;
				timerHandler.post(synRunnable);
			} else {
				tv_city.setText(aLocation.getCity());
				getWeather();
			}
		}
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// Clearing the field after destroy makes further calls do nothing and forces getLocation
		// to build a new proxy.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	public boolean isJumpOutOfAppSharing() {
		return isJumpOutOfAppSharing;
	}

	public void setJumpOutOfAppSharing(boolean isJumpOutOfAppSharing) {
		this.isJumpOutOfAppSharing = isJumpOutOfAppSharing;
	}

	DecimalFormat df = new DecimalFormat("0.00");
	double balance = 0;
	double teamBonus = 0;
	

	/**
	 * 获取地图数据信息
	 */
	private void getMapDatas() {
		// Chooses the holder for the current level; mapType 0, 1 and 5 all use level 1. For
		// example, mapType 3 sends mapListResp3's id.
		String branch_id = (mapType == 2 ? mapListResp2 : mapType == 3 ? mapListResp3 : mapType == 4 ? mapListResp4 : mapListResp1).getId();
		// Statistics are always requested with this fixed year string.
		String yearly="2015";
		if (mapService == null) {
			mapService = new MapService(getActivity().getApplicationContext());
		}
		mapService.getMapDatas(branch_id,yearly, new GetOneRecordListener<MapDataResp>() {
			@Override
			public void onFinish(MapDataResp data) {
				if (data != null) {
					mapDataResp=data;
					setMapStatisticalData();
				}

			}

			@Override
			public void onFailed(String Message) {
				ToastHelper.showMsg(getActivity(), Message, false);
			}
		});
	}
	
	private void setMapStatisticalData(){
		// Copies the server's string values straight into the four KPI text views, with no
		// formatting.
		if(mapDataResp!=null){
			tv_area_fragment.setText(mapDataResp.getFloorArea());
			tv_receivable_fragment.setText(mapDataResp.getReceivedFee());
			tv_official_receipts_fragment.setText(mapDataResp.getNormalFee());
			tv_collection_rate_fragment.setText(mapDataResp.getFeeRate());
		}
	}

	@Override
	void backClicked() {
		// While the loading view is showing, back only hides it; otherwise back is allowed through
		// the BaseFragment flag.
		if (isShowingLoading()) {
			hideLoading();
		} else {
			isBackAllowed = true;
		}
	}

	 /**地图*/
	private MapView mMapView = null;
	/**
	 * Map level: 0 before the first list, 1 to 4 during drill-down, and 5 for the single-building
	 * view, where marker clicks do nothing.
	 */
	private int mapType=0;
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	private List<Marker> markers = new ArrayList<Marker>();
	private ArrayList<MapListResp> mapListResps=new ArrayList<MapListResp>();
	private boolean isFirstLoad = true;

	@Override
	public void onMapLoaded() {
		// Fits the camera round every stored marker position with 17px padding, but only if
		// markers already exist when the map finishes loading.
		if (latLngs.size() > 0) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			for (LatLng ll : latLngs) {
				b.include(ll).build();
			}
			LatLngBounds bounds = b.build();
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 17));
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {

	}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Gson gson=new Gson();
		String title=marker.getTitle();
		String text=marker.getSnippet();
		SpannableString spannedString = new SpannableString(text);
		Type entityType = new TypeToken<MapListResp >() {}.getType();
		MapListResp mapListResp=gson.fromJson(spannedString.toString(), entityType);
		if(mapType==1){
			mapType=2;
			// The back control is made visible once the user goes below level 1.
			backBtn.setVisibility(View.VISIBLE);
			mapListResp2.setId(mapListResp.getId());
			mapListResp2.setName(mapListResp.getName());
			mapListResp2.setLat(mapListResp.getLat());
			mapListResp2.setLng(mapListResp.getLng());
			mapListResp2.setCommunityCount(mapListResp.getCommunityCount());
			getMapList();
			getMapDatas();
		}else if(mapType==2){
			//小区
			mapType=3;
			mapListResp3.setId(mapListResp.getId());
			mapListResp3.setName(mapListResp.getName());
			mapListResp3.setLat(mapListResp.getLat());
			mapListResp3.setLng(mapListResp.getLng());
			mapListResp3.setCommunityCount(mapListResp.getCommunityCount());
			getMapList();
			getMapDatas();
		}else if(mapType==3){
			//楼栋
			mapType=4;
			mapListResp4.setId(mapListResp.getId());
			mapListResp4.setName(mapListResp.getName());
			mapListResp4.setLat(mapListResp.getLat());
			mapListResp4.setLng(mapListResp.getLng());
			mapListResp4.setCommunityCount(mapListResp.getCommunityCount());
			getMapList();
			getMapDatas();
		}else if(mapType==4){
			// At the deepest level, hides the KPI and back bars and replaces every marker with one
			// icon marker for the clicked entry, at zoom 18.
			linearLayout.setVisibility(View.GONE);
			mapType=5;
			latLngs.clear();
			markers.clear();
			if (aMap != null) {
				aMap.clear();
				aMap.invalidate();
			}
			relativeLayout.setVisibility(View.GONE);
			tv_title.setText(mapListResp.getName());
			LatLng latLng = new LatLng(mapListResp.getLat(), mapListResp.getLng());
			text = gson.toJson(mapListResp);
			markers.add(aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(latLng).snippet(text).title(mapListResp.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2)).draggable(true)));
			latLngs.add(latLng);
			setMapCenter(mapListResp.getLat(), mapListResp.getLng(),18);
			mMapView.invalidate();
		}
		return false;
	}
	
	
	@Override
	public void onMapClick(LatLng arg0) {
		if (markers != null) {
			for (Marker marker : markers) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
			}
		}
	}
	private RelativeLayout relativeLayout;
	
	private LinearLayout li_more;
	
	/**
	 * Applies pushed case changes to the list. "modify" moves an existing case to the top with the
	 * new fields, or inserts it at the top if it is new, and sets its push count to 1. "delete"
	 * removes entries with the matching id. If extras are missing a field or are not valid JSON,
	 * the exception is logged and the list is left unchanged.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				try {
					JSONObject jsonObject = new JSONObject(extras);
					JSONObject newcase = jsonObject.getJSONObject("case");
					// "modify":修改case,"delete":取消case
					String msgtype = jsonObject.getString("msg_type");
					String newcaseId = newcase.getString("caseId");
					String caseTitle = newcase.getString("caseTitle");
					String ownerAvatar = newcase.getString("ownerAvatar");
					String ownerName = newcase.getString("ownerName");
					String updateTime = newcase.getString("updateTime");
					String url = newcase.getString("url");
					if ("modify".equals(msgtype)) {
						for (int i = 0; i < newHomeMenuDates.size(); i++) {
							String caseId = newHomeMenuDates.get(i).getCaseId();
							if (newcaseId.equals(caseId)) {
								newHomeMenuDates.remove(i);
								HomeList homeList = new HomeList(caseId, ownerName, ownerAvatar, updateTime, caseTitle, url);
								newHomeMenuDates.add(0, homeList);
								SharePreferenceHelper.setJpushNum(newcaseId, getActivity(), 1);
								homeNewMenulistAdapter.notifyDataSetChanged();
								// Returns at once after updating the matching case, so the
								// insertion below is only reached for cases not already in the
								// list.
								return;
							}
						}
						HomeList homeList = new HomeList(newcaseId, ownerName, ownerAvatar, updateTime, caseTitle, url);
						newHomeMenuDates.add(0, homeList);
						SharePreferenceHelper.setJpushNum(newcaseId, getActivity(), 1);
						homeNewMenulistAdapter.notifyDataSetChanged();
					} else if ("delete".equals(msgtype)) {
						// 取消案例
						for (int i = 0; i < newHomeMenuDates.size(); i++) {
							String caseId = newHomeMenuDates.get(i).getCaseId();
							if (newcaseId.equals(caseId)) {
								newHomeMenuDates.remove(i);
								homeNewMenulistAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					String message = e.getMessage();
					Log.e("MessageReceiver", "message = " + message);
					e.printStackTrace();
				}
			}
			// Runs for every broadcast this receiver gets, including ones that failed to parse.
			homeNewMenulistAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches weather when the stored weather time is at least 60*60 DateUtils units old, then
	 * reposts itself after syncInterval milliseconds. Once the fragment is detached it stops
	 * reposting, which ends the loop.
	 */
	private Runnable synRunnable = new Runnable() {
		public void run() {
			long beginTime = DateUtils.getCurrentDate();
			if (getActivity() != null) {
				// 同步天气
				long syntime = SharePreferenceHelper.getLongValue(getActivity(), "WEITOWN_WEATHER_TIME");
				if (beginTime - syntime >= (60 * 60)) {
					Log.w("HomeNewFragment", "begin syncWeather....");
					getWeather();
				}
				timerHandler.postDelayed(this, syncInterval);
			}
		}

	};
}
