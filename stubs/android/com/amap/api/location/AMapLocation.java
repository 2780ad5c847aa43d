// Stand-in for the AMap location SDK 1.x AMapLocation, written from this app's callers.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String mCity;

	public AMapLocation(Location location, String city) {
		super(location);
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
