// Stand-in for AMap maps' com.amap.api.maps.UiSettings: which controls the map shows. The stand-in map
// draws none of these controls (zoom is by pinch, the camera follows the app's own moves).
package com.amap.api.maps;

public final class UiSettings {
	private boolean myLocationButton;
	private boolean zoomControls = true;
	private boolean scaleControls;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}
}
