// Stand-in for AMap location's com.amap.api.location.AMapLocationListener: receives the fixes of the
// LocationManagerProxy stand-in.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
