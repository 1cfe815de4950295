// Stand-in for AMap maps' com.amap.api.maps.LocationSource: what the app plugs in to feed the map's
// my-location layer. AMap.setMyLocationEnabled(true) calls activate, false calls deactivate.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
