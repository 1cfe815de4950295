// Stand-in for AMap services' com.amap.api.services.geocoder.RegeocodeAddress: the address found for a
// point by the GeocodeSearch stand-in.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String city;

	RegeocodeAddress(String formatAddress, String city) {
		this.formatAddress = formatAddress;
		this.city = city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}
}
