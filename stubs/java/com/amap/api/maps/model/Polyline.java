// Stand-in for AMap maps' com.amap.api.maps.model.Polyline: a line on the map, drawn by the MapView
// stand-in.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
	private final PolylineOptions options;

	/** Made by AMap.addPolyline. */
	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	// What the MapView stand-in draws.

	public List<LatLng> getPoints() {
		return options.points;
	}

	public float getWidth() {
		return options.width;
	}

	public int getColor() {
		return options.color;
	}

	public boolean isDottedLine() {
		return options.dotted;
	}
}
