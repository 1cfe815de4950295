package com.zenbeza.social.sport.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.view.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 2: the device tab's dashboard and its pull to refresh, from the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SportMainFragmentNewTest extends SportAppTest {

	@Override
	protected String bandLines() {
		// 1000 steps an hour all day, last night's sleep 2 h deep + 1 h light
		return "steps.per.hour=1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000\n"
				+ "sleep.blocks=01:00/120/0,03:00/60/1\nheartrate.values=72";
	}

	/** The main tabs opened on tab 2, the device tab (as a bind or the device list opens it). */
	private FragmentActivity deviceTab() {
		FragmentActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra(MainTabActivity.EXTRA_PAGE_NUMBER, 2)).setup().get();
		BandFixture.run(100);
		return main;
	}

	private static String text(FragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aRefreshSyncsTheBandUploadsAndRedraws() throws Exception {
		BandFixture.bind(app, true);
		final FragmentActivity main = deviceTab();
		// the tab refreshes by itself on the first sync: steps, sleep, heart rate go up to the server
		waitFor(() -> {
			BandFixture.run(200);
			return text(main, R.id.tv_sleep_duration).equals("3.0") && text(main, R.id.state_tv).equals(main.getString(R.string.refresh_succeed2))
					&& !text(main, R.id.tv_steps).equals("0");
		});
		// the hours up to now, 1000 steps each, as the server sums the upload; the only user today ranks first
		int steps = Integer.parseInt(text(main, R.id.tv_steps));
		assertEquals(0, steps % 1000);
		assertTrue(steps >= 1000);
		assertEquals(main.getString(R.string.sport_ranking, 1), text(main, R.id.tv_sport_ranking));
	}

	@Test
	public void withoutABandTheRefreshAsksForOne() throws Exception {
		FragmentActivity main = deviceTab();
		assertFalse(util.hasDevice());
		assertEquals("0", text(main, R.id.tv_steps));
		((PullToRefreshLayout) main.findViewById(R.id.refresh_view)).autoRefresh();
		BandFixture.run(100);
		assertEquals(main.getString(R.string.please_bind_device), text(main, R.id.state_tv));
	}
}
