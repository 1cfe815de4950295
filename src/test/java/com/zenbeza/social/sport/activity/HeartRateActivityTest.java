/*
 * Runs HeartRateActivity's one-time test against the simulated band, whose data file gets extra
 * heart-rate keys through bandLines. With a connected band the screen shows 95, ends on the
 * high-rate text and shows the upload toast, after which HeartRateTrendActivity lists rows read
 * from the server. Without a connected band, the start button only gives the disconnected toast.
 */
package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A one-time heart-rate test on the band, uploaded, then shown in the trend list. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest extends SportAppTest {

	@Override
	protected String bandLines() {
		// These lines are appended after the default data, so these keys override any earlier
		// ones; SportAppTest's signIn writes them before each test.
		return "heartrate.values=95\nheartrate.test.readings=25";
	}

	@Test
	public void aTestGivesLiveReadingsAndTheResultIsUploaded() throws Exception {
		BandFixture.bind(app, true);
		final HeartRateActivity a = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
		a.findViewById(R.id.test_start_btn).performClick();
		// The live value 95 already shows after three seconds; the further 25 seconds of looper
		// time let the test end and report its result.
		BandFixture.run(3000);
		assertEquals(a.getString(R.string.heartrate_result_text_format, 95), ((TextView) a.findViewById(R.id.heart_rate_values)).getText().toString());
		BandFixture.run(25000);
		assertEquals(a.getString(R.string.heart_rate_high), ((TextView) a.findViewById(R.id.heart_test_tv)).getText().toString());
		waitFor(() -> a.getString(R.string.movement_data_success).equals(ShadowToast.getTextOfLatestToast()));

		// the trend list reads it back from the server
		final HeartRateTrendActivity trend = Robolectric.buildActivity(HeartRateTrendActivity.class).setup().get();
		waitFor(() -> {
			BandFixture.run(100);
			android.widget.ListView list = (android.widget.ListView) trend.findViewById(R.id.listview);
			// A list holding only header views has no readings, so the count must exceed the
			// header count.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
		});
	}

	@Test
	public void withoutAConnectedBandNoTestStarts() {
		HeartRateActivity a = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
		a.findViewById(R.id.test_start_btn).performClick();
		BandFixture.run(1000);
		assertEquals(a.getString(R.string.device_disconnected), ShadowToast.getTextOfLatestToast());
	}
}
