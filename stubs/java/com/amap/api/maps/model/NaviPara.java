// Stand-in for AMap maps' com.amap.api.maps.model.NaviPara: where AMapUtils.openAMapNavi should guide to.
package com.amap.api.maps.model;

public final class NaviPara {
	private LatLng targetPoint;
	private int naviStyle;

	public void setTargetPoint(LatLng targetPoint) {
		this.targetPoint = targetPoint;
	}

	public void setNaviStyle(int naviStyle) {
		this.naviStyle = naviStyle;
	}

	public LatLng getTargetPoint() {
		return targetPoint;
	}

	public int getNaviStyle() {
		return naviStyle;
	}
}
