// Stand-in for AMap services' com.amap.api.services.poisearch.PoiItemDetail: the result type of a
// single-POI detail search, which the app never starts (only named in OnPoiSearchListener).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
	private PoiItemDetail() {
	}
}
