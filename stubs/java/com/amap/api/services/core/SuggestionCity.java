// Stand-in for AMap services' com.amap.api.services.core.SuggestionCity: a city where a keyword that
// found nothing in the city asked for does find places (POI search stand-in).
package com.amap.api.services.core;

public class SuggestionCity {
	private final String cityName, cityCode, adCode;

	public SuggestionCity(Places.Place place) {
		cityName = place.city;
		cityCode = place.cityCode;
		adCode = place.adCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
