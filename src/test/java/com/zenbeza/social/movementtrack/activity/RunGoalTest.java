/*
 * Opens MovementMainActivity, reads the default goal, follows the menu's first item to
 * SetAimDistanceActivity, picks a value on the wheel and saves it, then resumes the run screen and
 * waits for the new goal. The run screen is held by its ActivityController so it can be paused and
 * resumed around the goal screen.
 */
package com.zenbeza.social.movementtrack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.plaza.PlazaFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The run's distance goal: picked on the wheel from the run screen's menu, kept by the server, shown on the run screen. */
@RunWith(RobolectricTestRunner.class)
public class RunGoalTest extends PlazaFlowTest {

	@Test
	public void pickedGoalShowsOnTheRunScreen() throws Exception {
		loggedIn("Ann");
		ActivityController<MovementMainActivity> run = Robolectric.buildActivity(MovementMainActivity.class).setup();
		TextView aim = (TextView) run.get().findViewById(R.id.movement_aim_distance);
		// no goal yet: 5 km
		waitFor(() -> aim.getText().toString().startsWith("5"));
		// Drains every started Intent so that the one read after the menu click is the goal
		// screen's.
		while (shadowOf(run.get()).getNextStartedActivity() != null)
			; // the permission request of the screen's start
		run.get().findViewById(R.id.right_tv).performClick();
		((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
		Intent open = shadowOf(run.get()).getNextStartedActivity();
		assertEquals(SetAimDistanceActivity.class.getName(), open.getComponent().getClassName());
		// Paused here so that the resume() below runs the run screen's resume path, as returning
		// from the goal screen would.
		run.pause();

		SetAimDistanceActivity goal = Robolectric.buildActivity(SetAimDistanceActivity.class, open).setup().get();
		TosGallery wheel = (TosGallery) goal.findViewById(R.id.wv_distance);
		// Selecting position 9 on the wheel saves a goal of 10, as the server's runGoals entry for
		// the uid shows.
		wheel.setSelection(9);
		goal.findViewById(R.id.sport_right_btn).performClick();
		waitFor(() -> Integer.valueOf(10).equals(server.state.runGoals.get(me.uid)));

		run.resume();
		// After resuming, the aim label starts with 10.
		waitFor(() -> aim.getText().toString().startsWith("10"));
	}
}
