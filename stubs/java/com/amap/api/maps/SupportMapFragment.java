// Stand-in for AMap maps' com.amap.api.maps.SupportMapFragment: a support Fragment (usable as
// <fragment class="com.amap.api.maps.SupportMapFragment">) whose view is a MapView stand-in showing the
// fragment's AMap. getMap() works as soon as the fragment exists.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(inflater.getContext(), map);
	}

	/** Stops the my-location layer (the app's LocationSource is deactivated). */
	@Override
	public void onDestroy() {
		super.onDestroy();
		map.destroy();
	}
}
