// Stand-in for AMap maps' com.amap.api.maps.model.CircleOptions: centre, radius (metres) and colours of
// a circle.
package com.amap.api.maps.model;

public final class CircleOptions {
	LatLng center;
	double radius;
	int fillColor;
	int strokeColor = 0xff000000;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}
}
