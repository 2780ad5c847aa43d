/*
 * Shows a map with one marker per entry from MapService.getMapList, each titled with its name and
 * community count. The entries go back to MapService.conversionCoordinate, which answers with one
 * "lng,lat" string per entry joined by ";", and the markers are placed from that answer. The
 * MapView's lifecycle calls are forwarded from the activity's own.
 */
package com.melrivex.colourlifepmnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lantebex.app.entity.MapListResp;
import com.lantebex.app.helper.ToastHelper;
import com.lantebex.app.wcf.MapService;
import com.lantebex.app.wcf.listener.GetOneRecordListener;

import java.util.List;

/**
 * 详细地图：全国各物业公司的分布
 */
public class MapDetailActivity extends BaseActivity implements View.OnClickListener {
	private MapView mapView;
	private AMap aMap;
	private MapService mapService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_map_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("详细地图");
		mapView = (MapView) findViewById(R.id.bmapsView);
		// The MapView must receive the saved state in onCreate before getMap() is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// The camera starts at a fixed point at zoom level 4 and is not moved to the markers.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.6972813, 104.238281), 4));
		mapService = new MapService(getApplicationContext());
		mapService.getMapList("82", new GetOneRecordListener<List<MapListResp>>() {
			@Override
			public void onFinish(List<MapListResp> data) {
				// An empty list skips the conversion request entirely.
				if (data.size() > 0) {
					addMarkers(data);
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				ToastHelper.showMsg(MapDetailActivity.this, errorMsg, false);
			}
		});
	}

	/**
	 * 百度坐标转成高德坐标后标到地图上
	 */
	private void addMarkers(final List<MapListResp> datas) {
		mapService.conversionCoordinate(datas, new GetOneRecordListener<String>() {
			@Override
			public void onFinish(String locations) {
				String[] lnglats = locations.split(";");
				// Results are paired with entries by index, stopping at the shorter of the two, so
				// a count mismatch does not run past either array.
				for (int i = 0; i < lnglats.length && i < datas.size(); i++) {
					String[] lnglat = lnglats[i].split(",");
					MapListResp resp = datas.get(i);
					// Each result is "lng,lat", e.g. "114.05,22.54" gives LatLng(22.54, 114.05);
					// latitude comes from the second field.
					LatLng latLng = new LatLng(Double.valueOf(lnglat[1]), Double.valueOf(lnglat[0]));
					aMap.addMarker(new MarkerOptions().position(latLng).title(resp.getName()).snippet(resp.getCommunityCount() + "个小区"));
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				ToastHelper.showMsg(MapDetailActivity.this, errorMsg, false);
			}
		});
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
		// The map is torn down before super.onDestroy, the reverse of the order used in the other
		// lifecycle methods.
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
