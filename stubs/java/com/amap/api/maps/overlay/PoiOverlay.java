// Stand-in for AMap maps' com.amap.api.maps.overlay.PoiOverlay: shows POI search results on a map, one
// marker per place titled with its name and address.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem p : pois) {
			markers.add(map.addMarker(new MarkerOptions().position(latLng(p)).title(p.getTitle() + "\n" + p.getSnippet())));
		}
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	/** Moves the camera so that every place shows. */
	public void zoomToSpan() {
		if (pois.isEmpty()) {
			return;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (PoiItem p : pois) {
			points.add(latLng(p));
		}
		map.animateCamera(CameraUpdateFactory.newSpan(points));
	}

	private static LatLng latLng(PoiItem p) {
		return new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude());
	}
}
