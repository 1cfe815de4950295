// Stand-in for AMap maps' com.amap.api.maps.model.PolylineOptions: the points and look of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xff000000;
	boolean dotted;

	public PolylineOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	/** Width in pixels. */
	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** Segments are short here; the stand-in draws them straight either way. */
	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}

	public PolylineOptions setDottedLine(boolean dotted) {
		this.dotted = dotted;
		return this;
	}
}
