package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.DateTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The daily step goal, kept on the server and sent to the band; no goal yet reads as 7000. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetGoalActivityTest extends SportAppTest {

	private WheelView openAt(final int position) throws Exception {
		final DeviceSetGoalActivity a = Robolectric.buildActivity(DeviceSetGoalActivity.class).setup().get();
		final WheelView wheel = (WheelView) a.findViewById(R.id.wv_device_goal);
		waitFor(() -> {
			BandFixture.run(100);
			return wheel.getSelectedItemPosition() == position;
		});
		return wheel;
	}

	@Test
	public void aNewGoalGoesToTheServerAndTheBand() throws Exception {
		BandFixture.bind(app, true);
		// no goal on the server yet: the wheel stands at 7000 (position 4 from 3000)
		WheelView wheel = openAt(4);
		wheel.setSelection(7, true);
		((android.app.Activity) wheel.getContext()).findViewById(R.id.sport_right_btn).performClick();
		BandFixture.run(500);
		List<String> r = SimBand.get().received();
		assertEquals("target steps 10000", r.get(r.size() - 1));
		// the next visit reads 10000 back from the server
		openAt(7);
	}

	@Test
	public void aGoalBeyondTheWheelStandsAtItsEnd() throws Exception {
		BandFixture.bind(app, true);
		HwApiUtil.setExecGoal(DateTimeUtil.getNowTimeInt(), 50000, 0);
		openAt(37);
	}
}
