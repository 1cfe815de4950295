/*
 * Checks SplashActivity's three exits from the launcher intent. It goes to the guide on a first
 * run, to the login when no user is stored, and to the main screen when a stored user logs in with
 * the service up. launch confirms that the manifest's launcher is the splash before building it,
 * and next waits on the splash's started intents. The isfirst preference and the serialized User
 * file decide which exit is taken.
 */
package com.zenbeza.social.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The launcher's splash picks the guide, the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends StartFlowTest {

	private SplashActivity launch() {
		// Taking the launch intent from the package manager tests the manifest's launcher entry,
		// not just the class.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(SplashActivity.class, main).setup().get();
	}

	private static Intent next(SplashActivity splash) throws Exception {
		ShadowActivity s = shadowOf(splash);
		// The splash starts its next screen after a delay or a service callback, so the looper
		// runs until an intent shows.
		waitFor(() -> s.peekNextStartedActivity() != null);
		return s.getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuide() throws Exception {
		SplashActivity splash = launch();
		// The guide starts on a timer: nothing has started at 1400 ms, and by 1500 ms the intent
		// is there, so the delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertTrue(shadowOf(splash).peekNextStartedActivity() == null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		assertFalse(guide.getBooleanExtra("isNewVersion", true));
		assertTrue(splash.isFinishing());
		assertEquals(View.GONE, splash.findViewById(R.id.but).getVisibility());
	}

	@Test
	public void noStoredUserGoesToLogin() throws Exception {
		// Clearing isfirst skips the guide, so the stored-user check decides the exit.
		PreferenceUtils.setPrefBoolean(app, "isfirst", false);
		SplashActivity splash = launch();
		// the service comes up after the splash (it tells "no login")
		serviceUp(false);
		assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedUserWithServiceUpGoesToMainTab() throws Exception {
		server.state.newAccount("13800138000", StringUtil.getMD5Str("abc123"), "Ann", 0);
		User user = new User();
		user.setPhone("13800138000");
		user.setPsw("abc123");
		// The splash finds a serialized user whose phone matches the server account, created with
		// the MD5 of the same password.
		SerializeUtils.serialization(User.FILENAME, user);
		PreferenceUtils.setPrefBoolean(app, "isfirst", false);
		serviceUp(true);
		SplashActivity splash = launch();
		Intent main = next(splash);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// the main screen it starts: five tabs, the Me tab shows the logged-in user
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		TabWidget bar = ((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget();
		assertEquals(5, bar.getTabCount());
		// Child 4 is the fifth tab, whose username view shows the nickname once the profile has
		// loaded.
		bar.getChildTabViewAt(4).performClick();
		waitFor(() -> "Ann".equals(((TextView) tabs.findViewById(R.id.username)).getText().toString()));
	}
}
