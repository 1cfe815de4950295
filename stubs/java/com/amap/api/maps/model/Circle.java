// Stand-in for AMap maps' com.amap.api.maps.model.Circle: a circle on the map, drawn by the MapView
// stand-in.
package com.amap.api.maps.model;

public final class Circle {
	private final CircleOptions options;

	/** Made by AMap.addCircle. */
	public Circle(CircleOptions options) {
		this.options = options;
	}

	// What the MapView stand-in draws.

	public LatLng getCenter() {
		return options.center;
	}

	public double getRadius() {
		return options.radius;
	}

	public int getFillColor() {
		return options.fillColor;
	}

	public int getStrokeColor() {
		return options.strokeColor;
	}
}
