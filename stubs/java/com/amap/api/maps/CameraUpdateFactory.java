// Stand-in for AMap maps' com.amap.api.maps.CameraUpdateFactory: makes camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(null, target, zoom, null);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null, 0, null);
	}

	/** Stand-in helper (for PoiOverlay.zoomToSpan): a move that shows all the points. */
	public static CameraUpdate newSpan(List<LatLng> points) {
		return new CameraUpdate(null, null, 0, new ArrayList<LatLng>(points));
	}
}
