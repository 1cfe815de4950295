// Stand-in for AMap maps' com.amap.api.maps.model.BitmapDescriptor: an icon for a marker or the
// my-location dot, from a bitmap or a drawable resource (decoded when the map first draws it).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	/** The icon, or null when it cannot be had (the map then draws a plain pin). */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0 && context != null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		return bitmap;
	}
}
