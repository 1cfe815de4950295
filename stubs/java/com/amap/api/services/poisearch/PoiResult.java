// Stand-in for AMap services' com.amap.api.services.poisearch.PoiResult: one page of places found by
// the PoiSearch stand-in, with the caller's own Query object.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;
	private final int pageCount;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities, int pageCount) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
		this.pageCount = pageCount;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}

	public int getPageCount() {
		return pageCount;
	}
}
