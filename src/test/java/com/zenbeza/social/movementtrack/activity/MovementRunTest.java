package com.zenbeza.social.movementtrack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.movementtrack.bean.Route;
import com.zenbeza.standin.server.WatchApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Job 9: a phone-GPS run, counted down, tracked as the phone moves, finished, uploaded and shown as its track;
 * paused and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class MovementRunTest extends PlazaFlowTest {

	@After
	public void noLocation() {
		System.clearProperty("amap.location");
	}

	@Test
	public void aRunIsTrackedUploadedAndShown() throws Exception {
		loggedIn("Ann");
		System.setProperty("amap.location", "22.5400,114.0500");
		MovementMainActivity run = Robolectric.buildActivity(MovementMainActivity.class).setup().get();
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

		run.findViewById(R.id.btn_finish).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(run).getNextStartedActivity()) != null
				&& next[0].getComponent() != null
				&& next[0].getComponent().getClassName().equals(MovementTrackActivity.class.getName()));
		WatchApi.Run saved = server.state.runs.values().iterator().next();
		assertEquals(222, saved.distance, 2);
		Route route = next[0].getParcelableExtra(MovementMainActivity.PAR_KEY);
		assertTrue(route != null);

		// the run history lists the day with this run; the run opens its track
		MovementHistoryActivity history = Robolectric.buildActivity(MovementHistoryActivity.class).setup().get();
		ExpandableListView days = (ExpandableListView) history.findViewById(R.id.movement_history_record);
		waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, days.getExpandableListAdapter().getChildrenCount(0));
		days.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		days.performItemClick(null, 1, 0);
		waitFor(() -> (next[0] = shadowOf(history).getNextStartedActivity()) != null
				&& next[0].getComponent() != null
				&& next[0].getComponent().getClassName().equals(MovementTrackActivity.class.getName()));
	}

	@Test
	public void aPausedRunCountsNothingUntilResumed() throws Exception {
		loggedIn("Ann");
		System.setProperty("amap.location", "22.5400,114.0500");
		MovementMainActivity run = Robolectric.buildActivity(MovementMainActivity.class).setup().get();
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
