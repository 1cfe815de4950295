// Stand-in for AMap maps' com.amap.api.maps.AMapException: thrown when the AMap app is not there to
// navigate (AMapUtils.openAMapNavi).
package com.amap.api.maps;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
