/*
 * Calls GetTokenPresenterImpl twice, once with a wrong and once with the right password, and
 * collects the tokens its TokenView receives; only one must arrive, and it must be 32 characters
 * long.
 */
package com.zenbeza.social.mvp.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbeza.social.main.explore.MeFlowTest;
import com.zenbeza.social.mvp.view.TokenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main screen's access token: given for the right password only. */
@RunWith(RobolectricTestRunner.class)
public class GetTokenPresenterImplTest extends MeFlowTest {

	@Test
	public void tokenComesForTheRightPasswordOnly() throws Exception {
		loggedIn();
		final List<String> tokens = new ArrayList<String>();
		TokenView view = new TokenView() {
			@Override
			public void getToken(String token) {
				tokens.add(token);
			}
		};
		new GetTokenPresenterImpl(app, view).getToken(me.uid, "abc999");
		new GetTokenPresenterImpl(app, view).getToken(me.uid, "abc123");
		waitFor(() -> tokens.size() == 1);
		// the refused one has had its answer too
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tokens.size());
		assertTrue(tokens.get(0).length() == 32);
	}
}
