package com.zenbeza.social.watch.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The watch's live position with its address, the day's track of what it reported, and its stay points;
 * another day picked, and a fix asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchPositionTest extends WatchFlowTest {

	@Test
	public void livePositionAndTheDaysTrack() throws Exception {
		watchOf(true);
		// The date is formatted in local time, so both reports fall on today's track.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The first position, (22.54, 114.05), starts the day's track. The second, at 00:02, is
		// the latest and is what the live screen must show.
		report("la", "22.5400", "lo", "114.0500", "t", today + " 00:01:00");
		report("la", "22.5431", "lo", "114.0579", "t", today + " 00:02:00");
		// This report carries no position, only battery and online state; the marker title must
		// show its 65.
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
		// Reading point 0 of the first line and point 1 of the last keeps the check true whether
		// the track is drawn as one line or as several.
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
		// The stay screen is the same track activity opened from another button; only its title
		// tells the two modes apart.
		assertEquals(stays.getString(R.string.watch_history_stay),
				((TextView) stays.findViewById(R.id.back_tv)).getText().toString());
		AMap map = ((SupportMapFragment) stays.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Marker> markers = onMap(map, "markers");
		List<LatLng> stayIcons = new ArrayList<LatLng>();
		waitFor(() -> {
			// The list is emptied on each poll so that a retry does not count a marker twice.
			stayIcons.clear();
			// The loop iterates over a copy, because the screen may still be adding markers while
			// waitFor polls.
			for (Marker m : new ArrayList<Marker>(markers)) {
				// The drawable a marker uses is read from BitmapDescriptor's resId field by
				// reflection; only markers drawn with watch_stay_icon count as stays.
				Field res = BitmapDescriptor.class.getDeclaredField("resId");
				res.setAccessible(true);
				if (m.getIcon() != null && res.getInt(m.getIcon()) == R.drawable.watch_stay_icon)
					stayIcons.add(m.getPosition());
			}
			return !stayIcons.isEmpty();
		});
		// There is exactly one stay, and it sits at the first report's position.
		assertEquals(Arrays.asList(new LatLng(22.5431, 114.0579)), stayIcons);
	}

	@Test
	public void anotherDayAndAFixAskedFor() throws Exception {
		watchOf(true);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		String today = day.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday gets its own two reports, so each day's track starts at a different first
		// point, and that first point is what the waits check.
		report("la", "22.5300", "lo", "114.0400", "t", day.format(c.getTime()) + " 08:00:00");
		report("la", "22.5310", "lo", "114.0410", "t", day.format(c.getTime()) + " 09:00:00");
		report("la", "22.5400", "lo", "114.0500", "t", today + " 00:01:00");
		report("la", "22.5431", "lo", "114.0579", "t", today + " 00:02:00");
		openHome();
		WatchAmapHistoryTrackActivity track = open(press(R.id.watch_main_track), WatchAmapHistoryTrackActivity.class);
		AMap map = ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		List<Polyline> lines = onMap(map, "polylines");
		waitFor(() -> lines.get(0).getPoints().get(0).equals(new LatLng(22.54, 114.05)));

		// the day before, then today again from the calendar; no day after today
		track.findViewById(R.id.iv_watch_history_pref).performClick();
		waitFor(() -> lines.get(0).getPoints().get(0).equals(new LatLng(22.53, 114.04)));
		track.findViewById(R.id.right_tv).performClick();
		ViewGroup calendar = (ViewGroup) track.findViewById(R.id.ll_watch_calendar);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// This is today's cell in a Sunday-first grid of 7 columns. For a month whose 1st is a
		// Wednesday (DAY_OF_WEEK 4), with today the 10th: cell = 4 - 1 + 10 - 1 = 12, which is row
		// 1, column 5.
		int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
		// Week rows are read as days.getChildAt(row).getChildAt(column).
		ViewGroup days = (ViewGroup) ((ViewGroup) calendar.getChildAt(0)).getChildAt(2);
		((ViewGroup) days.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
		assertEquals(View.GONE, calendar.getVisibility());
		waitFor(() -> lines.get(0).getPoints().get(0).equals(new LatLng(22.54, 114.05)));
		track.findViewById(R.id.iv_watch_history_next).performClick();
		// Stepping past today is refused with a toast.
		assertEquals(track.getString(R.string.str_gt_current_date), ShadowToast.getTextOfLatestToast());

		// asked for a GPS fix, the watch answers with where it is now
		report("la", "22.5446", "lo", "114.0601");
		track.findViewById(R.id.watch_iv_locotion).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(track.getString(R.string.watch_open_gps_tip),
				((TextView) ask.findViewById(R.id.watch_tv_content)).getText().toString());
		ask.findViewById(R.id.tv_ok).performClick();
		List<Marker> markers = onMap(map, "markers");
		waitFor(() -> {
			// The loop copies the list for the same reason as above, and it passes on any titled
			// marker at the new position.
			for (Marker m : new ArrayList<Marker>(markers))
				if (m.getTitle() != null && m.getPosition().equals(new LatLng(22.5446, 114.0601)))
					return true;
			return false;
		});
	}
}
