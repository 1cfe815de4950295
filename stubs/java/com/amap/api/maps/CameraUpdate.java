// Stand-in for AMap maps' com.amap.api.maps.CameraUpdate: a camera move made by CameraUpdateFactory,
// applied by AMap.animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class CameraUpdate {
	final CameraPosition position;
	final LatLng target;
	final float zoom;
	final List<LatLng> span;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, List<LatLng> span) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.span = span;
	}
}
