// Stand-in for AMap location's com.amap.api.location.AMapLocation: an android.location.Location with the
// address of the fix and its error state, made by the LocationManagerProxy stand-in.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds one fix as an android.location.Location plus its address fields and an error, which starts
 * at code 0, message "success", until setError replaces it.
 */
public class AMapLocation extends Location {
	private AMapLocException error = new AMapLocException(0, "success");
	private String address, province, city, district, road, poiName, cityCode, adCode;

	AMapLocation(String provider) {
		super(provider);
	}

	void setError(int code, String message) {
		error = new AMapLocException(code, message);
	}

	void setAddress(String address, String province, String city, String district, String road, String poiName,
			String cityCode, String adCode) {
		this.address = address;
		this.province = province;
		this.city = city;
		this.district = district;
		this.road = road;
		this.poiName = poiName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public AMapLocException getAMapException() {
		return error;
	}

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
