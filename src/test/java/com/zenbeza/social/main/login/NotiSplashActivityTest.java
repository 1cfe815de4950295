/*
 * Checks that a notification intent, resolved by its action and package, lands on
 * NotiSplashActivity. The splash then starts MainTabActivity with the same four extras and
 * finishes itself.
 */
package com.zenbeza.social.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenbeza.social.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat notification (built as VEChatService.getNotiIntent builds it) opens that friend's chat on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class NotiSplashActivityTest extends StartFlowTest {

	@Test
	public void handsTheFriendAndPageOn() throws Exception {
		serviceUp(true);
		// The action plus setPackage is what lets resolveActivity below find the splash; the
		// extras carry friend uid 10002, a single-chat flag and page 0.
		Intent noti = new Intent("com.zenbeza.social.main.login.NotiSplashActivity").setPackage("com.zenbeza.social")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("page_number", 0).putExtra("is.noti", true)
				.putExtra("noti.uid", "10002").putExtra("noti.is.sigle", true);
		assertEquals(NotiSplashActivity.class.getName(),
				app.getPackageManager().resolveActivity(noti, 0).activityInfo.name);
		final NotiSplashActivity splash = Robolectric.buildActivity(NotiSplashActivity.class, noti).setup().get();
		// The main screen is not started at once, so waitFor runs the looper until an intent is
		// seen.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("10002", main.getStringExtra("noti.uid"));
		assertTrue(main.getBooleanExtra("noti.is.sigle", false));
		assertTrue(main.getBooleanExtra("is.noti", false));
		// A default of -1 is used because 0, the expected value, is also what a missing int extra
		// would give.
		assertEquals(0, main.getIntExtra("page_number", -1));
		assertTrue(splash.isFinishing());
	}
}
