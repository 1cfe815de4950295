// Stand-in for AMap services' com.amap.api.services.core.PoiItem: one place found by the POI search
// stand-in (a line of places.csv).
package com.amap.api.services.core;

public class PoiItem {
	private final Places.Place place;

	public PoiItem(Places.Place place) {
		this.place = place;
	}

	public String getTitle() {
		return place.name;
	}

	/** The street address of the place. */
	public String getSnippet() {
		return place.road;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.latitude, place.longitude);
	}

	public String getProvinceName() {
		return place.province;
	}

	public String getCityName() {
		return place.city;
	}

	/** The district. */
	public String getAdName() {
		return place.district;
	}

	@Override
	public String toString() {
		return place.name;
	}
}
