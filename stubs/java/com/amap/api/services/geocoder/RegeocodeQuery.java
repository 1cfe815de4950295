// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeQuery: the point (and search
// radius in metres) to find an address for.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;
	private final float radius;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	float getRadius() {
		return radius;
	}
}
