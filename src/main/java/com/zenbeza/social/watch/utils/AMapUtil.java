/*
 * Converts an AMap search LatLonPoint into the map's LatLng by copying its latitude and longitude
 * into a new object; a null point throws NullPointerException.
 */
package com.zenbeza.social.watch.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * @describe 描述：高德地图坐标类型转换
 */
public class AMapUtil {

	/**
	 * 把搜索服务的LatLonPoint转换为地图使用的LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
}
