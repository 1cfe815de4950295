// Stand-in helper of the AMap services stand-in (no AMap class): the small table of places that the
// geocoder, the POI search and the location stand-in answer from. The table is places.csv next to this
// file, read as a class-path resource, or from stubs/java/ under the working folder when the build does
// not copy it to the class path.
package com.amap.api.services.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
	private static final String TAG = "AMapStub";
	private static List<Place> places;

	private Places() {
	}

	/** One line of places.csv. */
	public static final class Place {
		public final String name, category, province, city, cityCode, adCode, district, road;
		public final double latitude, longitude;

		Place(String[] f) {
			name = f[0];
			category = f[1];
			latitude = Double.parseDouble(f[2]);
			longitude = Double.parseDouble(f[3]);
			province = f[4];
			city = f[5];
			cityCode = f[6];
			adCode = f[7];
			district = f[8];
			road = f[9];
		}

		/** Province, city, district and road, as a postal address is written. */
		public String area() {
			return province + (city.equals(province) ? "" : city) + district + road;
		}

		public double distanceTo(double lat, double lng) {
			return distance(latitude, longitude, lat, lng);
		}

		/** True when the city name or code given by a caller names this place's city. */
		public boolean inCity(String c) {
			if (c == null || c.trim().length() == 0) {
				return true;
			}
			c = c.trim();
			return city.startsWith(c) || c.startsWith(city) || c.equals(cityCode) || c.equals(adCode);
		}
	}

	/** Opens a data file of the stand-ins, by its class-path name. Null when it is nowhere. */
	public static InputStream open(String path) {
		InputStream in = Places.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			File f = new File(System.getProperty("user.dir"), "stubs/java/" + path);
			try {
				in = f.isFile() ? new FileInputStream(f) : null;
			} catch (IOException e) {
				in = null;
			}
		}
		return in;
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			List<Place> list = new ArrayList<Place>();
			InputStream in = open("com/amap/api/services/core/places.csv");
			if (in == null) {
				Log.w(TAG, "places.csv not found: geocode and POI search answer with no place");
			} else {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
					for (String line; (line = r.readLine()) != null;) {
						line = line.trim();
						if (line.length() == 0 || line.startsWith("#")) {
							continue;
						}
						String[] f = line.split(",", -1);
						if (f.length >= 10) {
							list.add(new Place(f));
						}
					}
					r.close();
				} catch (IOException | NumberFormatException e) {
					Log.w(TAG, "places.csv unreadable", e);
				}
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** The place nearest to a point, or null when no place is known. */
	public static Place nearest(double lat, double lng) {
		Place best = null;
		for (Place p : all()) {
			if (best == null || p.distanceTo(lat, lng) < best.distanceTo(lat, lng)) {
				best = p;
			}
		}
		return best;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
		double dLat = r2 - r1, dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
