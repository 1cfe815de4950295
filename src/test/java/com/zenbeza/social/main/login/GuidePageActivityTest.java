/*
 * Checks the first-run guide screen, opened with isNewVersion false once the chat service is up.
 * Opening it clears the isfirst preference and stores the chat manager's version. It shows three
 * pages, and its button appears only on the last one. Clicking the button starts the login screen
 * and finishes the guide.
 */
package com.zenbeza.social.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide's three pages, then on to the login. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest extends StartFlowTest {

	@Test
	public void threePagesThenLogin() throws Exception {
		// serviceUp binds and lists the chat service and waits for its stored server info before
		// the guide is built, so the version compared below comes from a bound manager.
		serviceUp(true);
		Intent intent = new Intent(app, GuidePageActivity.class).putExtra("isNewVersion", false);
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
		// opening the guide ends the first run and records this version
		assertFalse(PreferenceUtils.getPrefBoolean(app, "isfirst", true));
		assertEquals(VEChatManager.getInstance().getVersion(), PreferenceUtils.getPrefString(app, "version", ""));

		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpage);
		View button = guide.findViewById(R.id.guide_btn);
		assertEquals(3, pager.getAdapter().getCount());
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			// Idling the main looper lets any posted page-change work run before the button's
			// visibility is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Index 2 is the third and last page, and only there is the button expected VISIBLE;
			// on pages 0 and 1 it must be GONE, not merely INVISIBLE.
			assertEquals(page == 2 ? View.VISIBLE : View.GONE, button.getVisibility());
		}
		button.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
