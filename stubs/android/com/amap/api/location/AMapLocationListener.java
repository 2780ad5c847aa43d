// Stand-in for the AMap location SDK 1.x AMapLocationListener, written from this app's callers.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
