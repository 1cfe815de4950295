// Stand-in for AMap services' com.amap.api.services.geocoder.GeocodeResult: the result type of address
// to point searches, which the app never starts (only named in OnGeocodeSearchListener).
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
