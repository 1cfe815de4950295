// Stand-in for AMap maps' com.amap.api.maps.model.Marker: an icon on the map, at a position or pinned
// to a screen pixel, with an info window showing its title. Drawn by the MapView stand-in.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public final class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private LatLng position;
	private Point pixel;
	private float rotateAngle;
	private boolean infoWindowShown;

	/** Made by AMap.addMarker. */
	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
		this.position = options.position;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		map.redraw();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		map.redraw();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public String getTitle() {
		return options.title;
	}

	/** For a marker pinned to a pixel, the point of the map under that pixel. */
	public LatLng getPosition() {
		return pixel != null ? map.fromScreen(pixel.x, pixel.y) : position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		this.pixel = null;
		map.redraw();
	}

	/** Turns the icon by this many degrees (counter-clockwise). */
	public void setRotateAngle(float angle) {
		this.rotateAngle = angle;
		map.redraw();
	}

	/** Pins the marker to a screen pixel: it stays there while the map moves under it. */
	public void setPositionByPixels(int x, int y) {
		this.pixel = new Point(x, y);
		map.redraw();
	}

	/** Takes the marker off the map. */
	public void remove() {
		map.removeMarker(this);
	}

	// What the MapView stand-in draws.

	public Point getPixel() {
		return pixel;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public float getAnchorU() {
		return options.anchorU;
	}

	public float getAnchorV() {
		return options.anchorV;
	}
}
