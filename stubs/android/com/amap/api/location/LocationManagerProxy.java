// Stand-in for the AMap location SDK 1.x LocationManagerProxy, written from this app's callers: a device
// location fed by Android's LocationManager. The last known fix (or, with none, a failed fix at 0,0, as the
// SDK reports a failure) is delivered at once, then each update of the enabled providers.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean mGpsEnable = true;

	private LocationManagerProxy(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener wrapper = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (mListeners.containsKey(listener)) {
					listener.onLocationChanged(toAMapLocation(location));
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		mListeners.put(listener, wrapper);
		Location best = null;
		for (String p : mLocationManager.getProviders(true)) {
			if (!mGpsEnable && LocationManager.GPS_PROVIDER.equals(p)) {
				continue;
			}
			Location last = mLocationManager.getLastKnownLocation(p);
			if (last != null && (best == null || last.getTime() > best.getTime())) {
				best = last;
			}
			if (!LocationManager.PASSIVE_PROVIDER.equals(p)) {
				// A negative minTime is clamped to 0 and updates keep coming, where the AMap SDK
				// treats -1 as a request for a single fix.
				mLocationManager.requestLocationUpdates(p, Math.max(minTime, 0), minDistance, wrapper, Looper.getMainLooper());
			}
		}
		final Location first = best != null ? best : new Location(provider);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationListener l = mListeners.get(listener);
				if (l != null) {
					l.onLocationChanged(first);
				}
			}
		});
	}

	private AMapLocation toAMapLocation(Location location) {
		String city = "";
		if (Geocoder.isPresent() && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return new AMapLocation(location, city);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener wrapper = mListeners.remove(listener);
		if (wrapper != null) {
			mLocationManager.removeUpdates(wrapper);
		}
	}

	public void destroy() {
		for (LocationListener wrapper : mListeners.values()) {
			mLocationManager.removeUpdates(wrapper);
		}
		mListeners.clear();
	}
}
