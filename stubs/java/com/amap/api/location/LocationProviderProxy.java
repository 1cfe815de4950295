// Stand-in for AMap location's com.amap.api.location.LocationProviderProxy: the provider names.
package com.amap.api.location;

public class LocationProviderProxy {
	/** Network (cell and Wi-Fi) positioning. */
	public static final String AMapNetwork = "lbs";

	private LocationProviderProxy() {
	}
}
