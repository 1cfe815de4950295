package com.zenbeza.social.watch.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Job 3: the watch's live position with its address, the day's track of what it reported, and its stay points. */
@RunWith(RobolectricTestRunner.class)
public class WatchPositionTest extends WatchFlowTest {

	@Test
	public void livePositionAndTheDaysTrack() throws Exception {
		watchOf(true);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		report("la", "22.5400", "lo", "114.0500", "t", today + " 00:01:00");
		report("la", "22.5431", "lo", "114.0579", "t", today + " 00:02:00");
		report("eqp", "65", "ol", "on");
		openHome();

		WatchAampLocationActivity live = open(press(R.id.watch_main_location), WatchAampLocationActivity.class);
		AMap map = ((MapView) live.findViewById(R.id.amapView)).getMap();
		List<Marker> markers = onMap(map, "markers");
		// the screen asks for a fix, the watch answers with its latest position, the address is looked up
		waitFor(() -> !markers.isEmpty());
		assertEquals(new LatLng(22.5431, 114.0579), markers.get(0).getPosition());
		assertTrue(markers.get(0).getTitle(), markers.get(0).getTitle().contains("GPS"));
		assertTrue(markers.get(0).getTitle(), markers.get(0).getTitle().contains("深圳市民中心"));
		assertTrue(markers.get(0).getTitle(), markers.get(0).getTitle().contains("65%"));

		WatchAmapHistoryTrackActivity track = open(press(R.id.watch_main_track), WatchAmapHistoryTrackActivity.class);
		AMap trackMap = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Polyline> lines = onMap(trackMap, "polylines");
		waitFor(() -> !lines.isEmpty());
		assertEquals(new LatLng(22.54, 114.05), lines.get(0).getPoints().get(0));
		assertEquals(new LatLng(22.5431, 114.0579), lines.get(lines.size() - 1).getPoints().get(1));
	}

	@Test
	public void theDaysStayPoints() throws Exception {
		watchOf(true);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// 40 minutes within 100 m of the civic centre make a stay; the library an hour later does not
		report("la", "22.5431", "lo", "114.0579", "t", today + " 00:10:00");
		report("la", "22.5433", "lo", "114.0580", "t", today + " 00:50:00");
		report("la", "22.5446", "lo", "114.0601", "t", today + " 01:50:00");
		openHome();

		WatchAmapHistoryTrackActivity stays = open(press(R.id.watch_main_stay), WatchAmapHistoryTrackActivity.class);
		assertEquals(stays.getString(R.string.watch_history_stay),
				((TextView) stays.findViewById(R.id.back_tv)).getText().toString());
		AMap map = ((SupportMapFragment) stays.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = onMap(map, "markers");
		List<LatLng> stayIcons = new ArrayList<LatLng>();
		waitFor(() -> {
			stayIcons.clear();
			for (Marker m : new ArrayList<Marker>(markers)) {
				Field res = BitmapDescriptor.class.getDeclaredField("resId");
				res.setAccessible(true);
				if (m.getIcon() != null && res.getInt(m.getIcon()) == R.drawable.watch_stay_icon)
					stayIcons.add(m.getPosition());
			}
			return !stayIcons.isEmpty();
		});
		assertEquals(Arrays.asList(new LatLng(22.5431, 114.0579)), stayIcons);
	}
}
