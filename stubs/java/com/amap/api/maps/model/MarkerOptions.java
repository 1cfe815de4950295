// Stand-in for AMap maps' com.amap.api.maps.model.MarkerOptions: how a marker added to the map looks.
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon;
	boolean draggable;
	int period = 20;
	float anchorU = 0.5f, anchorV = 1f;
	boolean flat;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Shown in the marker's info window; lines split at "\n". */
	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** Frame period of animated icons; the stand-in's icons are single frames. */
	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	/** Point of the icon (fractions of its width and height) that sits on the position. */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	/** A flat marker lies on the map; the stand-in's map never tilts or turns, so it looks like any other. */
	public MarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}
}
