// Stand-in for AMap maps' com.amap.api.maps.model.MyLocationStyle: how the my-location dot and its
// accuracy circle look.
package com.amap.api.maps.model;

public final class MyLocationStyle {
	private BitmapDescriptor icon;
	private int strokeColor = 0xff3f7fff;
	private int radiusFillColor = 0x303f7fff;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		this.radiusFillColor = color;
		return this;
	}

	// What the MapView stand-in draws.

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}
}
