// Stand-in for AMap maps' com.amap.api.maps.AMapUtils: distance between points, and navigation handed
// to a map app on the device through a standard geo: intent (AMapException when none is installed).
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;

public final class AMapUtils {
	private AMapUtils() {
	}

	/** Great-circle distance in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		double r1 = Math.toRadians(a.latitude), r2 = Math.toRadians(b.latitude);
		double dLat = r2 - r1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (float) (6371000.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)));
	}

	public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
		LatLng p = para.getTargetPoint();
		if (p == null) {
			throw new AMapException("no target point");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + p.latitude + "," + p.longitude));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new AMapException("no map app installed");
		}
		context.startActivity(intent);
	}

	/** There is nowhere to get the AMap app from on this machine: nothing happens. */
	public static void getLatestAMapApp(Context context) {
	}
}
