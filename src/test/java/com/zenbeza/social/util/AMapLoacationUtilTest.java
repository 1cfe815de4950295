package com.zenbeza.social.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbeza.social.main.explore.MeFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Every location fix the application asks for is kept and, once someone is logged in, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AMapLoacationUtilTest extends MeFlowTest {

	@Test
	public void fixesAreUploadedOnlyForALoggedInUser() throws Exception {
		// the first fix, at the start: kept, but there is nobody to upload it for
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22.5431", app.getLocationMap().get("getLatitude"));
		loggedIn();
		assertTrue(server.state.positions.isEmpty());

		// the next fix, ten minutes on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		waitFor(() -> server.state.positions.containsKey(me.uid));
		assertEquals(22.5431, server.state.positions.get(me.uid)[0], 1e-9);
		assertEquals(114.0579, server.state.positions.get(me.uid)[1], 1e-9);
	}
}
