// Stand-in for AMap services' com.amap.api.services.geocoder.GeocodeSearch: reverse geocoding answered
// from the stand-in's table of places (places.csv): the address of the nearest known place, on the main
// thread, with the caller's query handed back.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
	/** Coordinates in AMap's own (GCJ-02) system. */
	public static final String AMAP = "autonavi";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		/** rCode 0 = success. */
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		Places.Place place = Places.nearest(p.getLatitude(), p.getLongitude());
		final RegeocodeAddress address;
		if (place == null) {
			address = new RegeocodeAddress(p.getLatitude() + "," + p.getLongitude(), "");
		} else {
			// The area of the nearest place; its name too when the point lies within the query's radius.
			boolean near = place.distanceTo(p.getLatitude(), p.getLongitude()) <= query.getRadius();
			address = new RegeocodeAddress(place.area() + (near ? place.name : ""), place.city);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(query, address), 0);
				}
			}
		});
	}
}
