/*
 * Walks a new user from the login screen's register button through email sign-up with a
 * server-sent code. The user returns to the login with both fields filled from the register
 * result, then goes through the four-step profile screen to the five-tab main screen. The test
 * server's state is read directly to fetch the code and to check the stored nickname and sex. The
 * register result is handed to the login by hand with receiveResult.
 */
package com.zenbeza.social.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.activity.BMITestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign up with an email and the code the server sent, back on the login with name and password filled, then in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends StartFlowTest {

	@Test
	public void registerWithEmailCodeFillsTheLogin() throws Exception {
		serviceUp(true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		// The register screen is built from the very intent the login started, so receiveResult
		// below can match it.
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();

		// a malformed email gets no code
		text(register, R.id.register_phone, "ann@example");
		register.findViewById(R.id.get_vaild_number).performClick();
		assertEquals(register.getString(R.string.pls_input_vaild_email), ShadowToast.getTextOfLatestToast());
		// An empty code map shows the malformed address never reached the server.
		assertTrue(server.state.codes.isEmpty());

		text(register, R.id.register_phone, "ann@example.com");
		register.findViewById(R.id.get_vaild_number).performClick();
		// The code button turning disabled marks the server's answer; only then is the code in the
		// map, keyed by the address plus "/register".
		waitFor(() -> !register.findViewById(R.id.get_vaild_number).isEnabled());
		String code = server.state.codes.get("ann@example.com/register");
		text(register, R.id.register_valid, code);
		text(register, R.id.register_password, "abc123");
		text(register, R.id.again_register_password, "abc123");
		text(register, R.id.register_nickname, "Ann");
		register.findViewById(R.id.register_btn).performClick();
		// On success the register screen finishes itself, leaving a result code and intent for the
		// login.
		waitFor(register::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("Ann", server.state.byAccount("ann@example.com").nick);
		// Delivering the result by hand is what fills the login's account and password fields
		// checked next.
		shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.login_account)).getText().toString());
		assertEquals("abc123", ((EditText) login.findViewById(R.id.login_password)).getText().toString());

		// the new user signs in, gives the profile first (birthday, sex, height, weight), then reaches
		// the main screen with its five tabs
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent asked = shadowOf(login).getNextStartedActivity();
		// A freshly registered account is sent to the profile screen before the main screen.
		assertEquals(BMITestActivity.class.getName(), asked.getComponent().getClassName());
		final BMITestActivity profile = Robolectric.buildActivity(BMITestActivity.class, asked).setup().get();
		// Next is pressed on birthday, sex and height, then finish, without changing any value, so
		// the page's starting values are what gets saved.
		for (int id : new int[] { R.id.birthday_next, R.id.sex_next, R.id.height_next, R.id.tv_finish }) {
			profile.findViewById(id).performClick();
		}
		waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		// as the page starts: female
		assertEquals("0", server.state.byAccount("ann@example.com").sex);
		Intent main = shadowOf(profile).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		assertEquals(5, ((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	/**
	 * Sets an EditText found by id; LoginActivityTest imports it statically.
	 */
	static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
