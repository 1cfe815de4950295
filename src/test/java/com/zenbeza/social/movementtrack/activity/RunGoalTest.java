package com.zenbeza.social.movementtrack.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.widget.TosGallery;
import com.zenbeza.social.main.plaza.PlazaFlowTest;
import com.zenbeza.social.sport.util.HwApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 9's distance goal: picked on the wheel, kept by the server, shown on the run screen. */
@RunWith(RobolectricTestRunner.class)
public class RunGoalTest extends PlazaFlowTest {

	@Test
	public void pickedGoalShowsOnTheRunScreen() throws Exception {
		loggedIn("Ann");
		HwApiUtil.getUser();
		SetAimDistanceActivity goal = Robolectric.buildActivity(SetAimDistanceActivity.class).setup().get();
		TosGallery wheel = (TosGallery) goal.findViewById(R.id.wv_distance);
		wheel.setSelection(9);
		goal.findViewById(R.id.sport_right_btn).performClick();
		waitFor(() -> Integer.valueOf(10).equals(server.state.runGoals.get(me.uid)));

		MovementMainActivity run = Robolectric.buildActivity(MovementMainActivity.class).setup().get();
		TextView aim = (TextView) run.findViewById(R.id.movement_aim_distance);
		waitFor(() -> aim.getText().toString().startsWith("10"));
	}
}
