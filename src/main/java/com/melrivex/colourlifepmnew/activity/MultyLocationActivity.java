/*
 * Shows a map and asks the location proxy for "lbs" fixes at most every 2000 ms or 10 m, with GPS
 * turned off. Each usable fix clears the map, adds a single "我的位置" marker and recentres at zoom
 * 16, so only the latest position shows. In onDestroy, updates are removed and the proxy destroyed
 * before the map is destroyed.
 */
package com.melrivex.colourlifepmnew.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 附近：地图定位到本机所在位置
 */
public class MultyLocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	private LocationManagerProxy locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_map_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("附近");
		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.setGpsEnable(false);
		locationManager.requestLocationData("lbs", 2000, 10, this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// (0,0) 为定位失败
		if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			// Clearing first leaves one marker instead of one per update.
			aMap.clear();
			aMap.addMarker(new MarkerOptions().position(latLng).title("我的位置"));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stopping updates before destroying the map keeps a late fix from reaching a destroyed
		// map.
		locationManager.removeUpdates(this);
		locationManager.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
