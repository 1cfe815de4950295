// Stand-in for AMap location's com.amap.api.location.LocationManagerProxy (the old 2.x location API).
// There is no positioning service here: the fix is the position set on this machine, by the system
// property amap.location=LAT,LNG[,ACCURACY] or else by com/amap/api/location/location.properties
// (latitude, longitude, accuracy), with the address of the nearest place in the stand-in's places.csv.
// Fixes go to the listener on the main thread, at once and then every minTime ms (minTime <= 0: one
// fix), until removeUpdates or destroy. Without a position set, the fix carries error code 1.
package com.amap.api.location;

import android.content.Context;
import android.location.GpsStatus;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class LocationManagerProxy {
	/** Error code of a fix when no position is set on this machine. */
	static final int ERROR_NO_POSITION = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> requests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	/** Each call hands out a working proxy, also after an earlier one was destroyed. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** The stand-in has no GPS: every fix comes from the position set on this machine. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(final String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable fix = new Runnable() {
			@Override
			public void run() {
				if (minTime > 0) {
					handler.postDelayed(this, minTime);
				} else {
					requests.remove(listener);
				}
				listener.onLocationChanged(fix(provider));
			}
		};
		requests.put(listener, fix);
		handler.post(fix);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable r = requests.remove(listener);
		if (r != null) {
			handler.removeCallbacks(r);
		}
	}

	public void destroy() {
		for (Runnable r : requests.values()) {
			handler.removeCallbacks(r);
		}
		requests.clear();
	}

	/** There is no GPS receiver to report on: the listener is not taken. */
	public boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return false;
	}

	/** No GPS receiver, no status. */
	public GpsStatus getGpsStatus(GpsStatus status) {
		return null;
	}

	private static AMapLocation fix(String provider) {
		AMapLocation loc = new AMapLocation(provider);
		loc.setTime(System.currentTimeMillis());
		double[] pos = position();
		if (pos == null) {
			loc.setError(ERROR_NO_POSITION, "no position set on this machine");
			return loc;
		}
		loc.setLatitude(pos[0]);
		loc.setLongitude(pos[1]);
		loc.setAccuracy((float) pos[2]);
		Places.Place p = Places.nearest(pos[0], pos[1]);
		if (p != null) {
			loc.setAddress(p.area() + p.name, p.province, p.city, p.district, p.road, p.name, p.cityCode, p.adCode);
		}
		return loc;
	}

	/** {latitude, longitude, accuracy} as set on this machine, or null. */
	private static double[] position() {
		String lat = null, lng = null, acc = null;
		String prop = System.getProperty("amap.location");
		if (prop != null && prop.trim().length() > 0) {
			String[] f = prop.split(",");
			lat = f[0];
			lng = f.length > 1 ? f[1] : null;
			acc = f.length > 2 ? f[2] : null;
		} else {
			InputStream in = Places.open("com/amap/api/location/location.properties");
			if (in != null) {
				Properties p = new Properties();
				try {
					p.load(in);
					in.close();
				} catch (IOException e) {
					return null;
				}
				lat = p.getProperty("latitude");
				lng = p.getProperty("longitude");
				acc = p.getProperty("accuracy");
			}
		}
		try {
			return new double[] { Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()),
					acc == null ? 0 : Double.parseDouble(acc.trim()) };
		} catch (NullPointerException | NumberFormatException e) {
			return null;
		}
	}
}
