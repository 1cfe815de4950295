// Stand-in for AMap services' com.amap.api.services.poisearch.PoiSearch: POI search answered from the
// stand-in's table of places (places.csv) on the main thread. A keyword matches a place whose name
// contains it, a category matches a place's category; a city limits the places to that city; a bound
// limits them to a circle (sorted nearest first when asked). The caller's Query object is handed back.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		/** rCode 0 = success. */
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword, category, city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category) {
			this(keyword, category, "");
		}

		/** city: a city name or code; "" = the whole country. */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword.trim();
			this.category = category == null ? "" : category.trim();
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = Math.max(1, pageSize);
		}

		/** Pages count from 0. */
		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		/** The stand-in's places carry no discount or group-buy offers, so these limits change nothing. */
		public void setLimitDiscount(boolean limit) {
		}

		public void setLimitGroupbuy(boolean limit) {
		}
	}

	public static class SearchBound {
		private final LatLonPoint centre;
		private final int radius;
		private final boolean distanceSort;

		public SearchBound(LatLonPoint centre, int radiusInMeters, boolean distanceSort) {
			this.centre = centre;
			this.radius = radiusInMeters;
			this.distanceSort = distanceSort;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		final SearchBound b = bound;
		List<Places.Place> found = new ArrayList<Places.Place>();
		Map<String, SuggestionCity> otherCities = new LinkedHashMap<String, SuggestionCity>();
		for (Places.Place p : Places.all()) {
			if (!matches(p)) {
				continue;
			}
			if (b != null && b.centre != null && p.distanceTo(b.centre.getLatitude(), b.centre.getLongitude()) > b.radius) {
				continue;
			}
			if (p.inCity(query.city)) {
				found.add(p);
			} else if (!otherCities.containsKey(p.city)) {
				otherCities.put(p.city, new SuggestionCity(p));
			}
		}
		if (b != null && b.centre != null && b.distanceSort) {
			Collections.sort(found, new Comparator<Places.Place>() {
				@Override
				public int compare(Places.Place x, Places.Place y) {
					return Double.compare(x.distanceTo(b.centre.getLatitude(), b.centre.getLongitude()),
							y.distanceTo(b.centre.getLatitude(), b.centre.getLongitude()));
				}
			});
		}
		int pageCount = (found.size() + query.pageSize - 1) / query.pageSize;
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i >= 0 && i < found.size() && page.size() < query.pageSize; i++) {
			page.add(new PoiItem(found.get(i)));
		}
		// Other cities are suggested only when the city asked for has no match at all.
		List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>(found.isEmpty() ? otherCities.values()
				: Collections.<SuggestionCity>emptyList());
		final PoiResult result = new PoiResult(query, page, suggestions, pageCount);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private boolean matches(Places.Place p) {
		if (query.keyword.length() > 0 && !p.name.toLowerCase().contains(query.keyword.toLowerCase())
				&& !p.category.equals(query.keyword)) {
			return false;
		}
		return query.category.length() == 0 || p.category.contains(query.category);
	}
}
