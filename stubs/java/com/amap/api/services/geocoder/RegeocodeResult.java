// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeResult: the caller's query and the
// address the GeocodeSearch stand-in found for it.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}
}
