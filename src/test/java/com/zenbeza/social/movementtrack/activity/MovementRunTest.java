package com.zenbeza.social.movementtrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.explore.activity.ExploreActivity;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.standin.server.WatchApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A phone-GPS run from the Explore screen, counted down, tracked as the phone moves (distance, speed, kcal),
 * finished, uploaded and shown as its track (the device tab's run page behind it reads no reply as a track), then
 * found in the run history; paused and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementRunTest extends PlazaFlowTest {

	@After
	public void noLocation() {
		System.clearProperty("amap.location");
	}

	/** The run screen as the Explore screen's first item opens it. */
	private MovementMainActivity runScreen() {
		ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
		while (shadowOf(explore).getNextStartedActivity() != null)
			; // the permission request of the screen's start
		((GridView) explore.findViewById(R.id.fragment_mine_gridview)).performItemClick(null, 0, 0);
		Intent open = shadowOf(explore).getNextStartedActivity();
		assertEquals(MovementMainActivity.class.getName(), open.getComponent().getClassName());
		MovementMainActivity run = Robolectric.buildActivity(MovementMainActivity.class, open).setup().get();
		while (shadowOf(run).getNextStartedActivity() != null)
			;
		return run;
	}

	/** Waits for the screen that this one starts to be the run's track; opens it. */
	private static MovementTrackActivity trackOf(android.app.Activity from) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null
				&& next[0].getComponent().getClassName().equals(MovementTrackActivity.class.getName()));
		return Robolectric.buildActivity(MovementTrackActivity.class, next[0]).setup().get();
	}

	/** The points of the lines drawn on the run track's map. */
	@SuppressWarnings("unchecked")
	private static List<LatLng> track(MovementTrackActivity shown) throws Exception {
		Field f = AMap.class.getDeclaredField("polylines");
		f.setAccessible(true);
		List<LatLng> points = new ArrayList<LatLng>();
		for (Polyline line : (List<Polyline>) f.get(((SupportMapFragment) shown.getSupportFragmentManager()
				.findFragmentById(R.id.movement_track_map)).getMap()))
			points.addAll(line.getPoints());
		return points;
	}

	@Test
	public void aRunIsTrackedUploadedAndShown() throws Exception {
		loggedIn("Ann");
		System.setProperty("amap.location", "22.5400,114.0500");
		// the main screen stays behind on its device tab, whose sport page has a run page of its own
		mainScreen = Robolectric.buildActivity(MainTabActivity.class).setup();
		((TabHost) mainScreen.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
		MovementMainActivity run = runScreen();
		TextView distance = (TextView) run.findViewById(R.id.movement_distance);
		run.findViewById(R.id.start_movement).performClick();
		waitFor(() -> run.findViewById(R.id.count_down).getVisibility() == View.GONE);

		// the phone moves about 111 m north, then as much again
		String before = distance.getText().toString();
		System.setProperty("amap.location", "22.5410,114.0500");
		waitFor(() -> !distance.getText().toString().equals(before));
		String half = distance.getText().toString();
		System.setProperty("amap.location", "22.5420,114.0500");
		waitFor(() -> !distance.getText().toString().equals(half));
		assertTrue(distance.getText().toString(), distance.getText().toString().startsWith("0.22"));
		// 111 m between two fixes 3 s apart is over 8 m/s, shown as 8 m/s; 0.6 kcal per kg (60) and km
		assertEquals("28.80" + run.getString(R.string.movement_hour_speed_unit),
				((TextView) run.findViewById(R.id.movement_speed)).getText().toString());
		assertEquals("8" + run.getString(R.string.movement_cal_eunit),
				((TextView) run.findViewById(R.id.movement_cal)).getText().toString());

		// finished, the run is uploaded and its track shown
		run.findViewById(R.id.btn_finish).performClick();
		MovementTrackActivity shown = trackOf(run);
		WatchApi.Run saved = server.state.runs.values().iterator().next();
		assertEquals(222, saved.distance, 2);
		assertEquals(Arrays.asList(new LatLng(22.541, 114.05), new LatLng(22.542, 114.05)), track(shown));
		assertTrue(((TextView) shown.findViewById(R.id.movement_track_distance)).getText().toString().startsWith("0.22"));

		// the run screen's menu opens the run history: the day with this run, which opens its track
		MovementMainActivity again = runScreen();
		again.findViewById(R.id.right_tv).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
		Intent open = shadowOf(again).getNextStartedActivity();
		assertEquals(MovementHistoryActivity.class.getName(), open.getComponent().getClassName());
		MovementHistoryActivity history = Robolectric.buildActivity(MovementHistoryActivity.class, open).setup().get();
		ExpandableListView days = (ExpandableListView) history.findViewById(R.id.movement_history_record);
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
		days.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		days.performItemClick(null, 1, 0);
		assertEquals(Arrays.asList(new LatLng(22.541, 114.05), new LatLng(22.542, 114.05)), track(trackOf(history)));
		assertTrue(server.state.crashReports.isEmpty()); // no page read a reply as a track that was none
	}

	@Test
	public void aPausedRunCountsNothingUntilResumed() throws Exception {
		loggedIn("Ann");
		System.setProperty("amap.location", "22.5400,114.0500");
		MovementMainActivity run = runScreen();
		TextView distance = (TextView) run.findViewById(R.id.movement_distance);
		TextView time = (TextView) run.findViewById(R.id.movement_time);
		run.findViewById(R.id.start_movement).performClick();
		waitFor(() -> run.findViewById(R.id.count_down).getVisibility() == View.GONE);
		String before = distance.getText().toString();
		System.setProperty("amap.location", "22.5410,114.0500");
		waitFor(() -> !distance.getText().toString().equals(before));
		String walked = distance.getText().toString();

		// paused, the clock stops and the phone's moves are not counted
		run.findViewById(R.id.start_movement).performClick();
		assertEquals(View.VISIBLE, run.findViewById(R.id.button_pause_select).getVisibility());
		String clock = time.getText().toString();
		System.setProperty("amap.location", "22.5420,114.0500");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(walked, distance.getText().toString());
		assertEquals(clock, time.getText().toString());

		// resumed, the run goes on from where it was paused
		run.findViewById(R.id.btn_continue).performClick();
		assertEquals(View.GONE, run.findViewById(R.id.button_pause_select).getVisibility());
		waitFor(() -> !distance.getText().toString().equals(walked));
		assertTrue(distance.getText().toString(), distance.getText().toString().startsWith("0.22"));
	}
}
