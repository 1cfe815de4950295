/*
 * Runs a password reset from the login screen against the test server. A code request with an
 * empty account field is refused. The emailed code is then read from the server's state and
 * entered with the new password typed twice, which finishes the reset screen. The login screen
 * then rejects the old password with the error toast and accepts the new one by starting the main
 * tabs.
 */
package com.zenbeza.social.main.login;

import static com.zenbeza.social.main.login.RegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A new password with an emailed code; then the old one is refused and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetpwdActivityTest extends StartFlowTest {

	@Test
	public void newPasswordLogsInAndTheOldDoesNot() throws Exception {
		server.state.newAccount("ann@example.com", StringUtil.getMD5Str("abc123"), "Ann", 0);
		serviceUp(true);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forget).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		final ForgetpwdActivity forget = Robolectric.buildActivity(ForgetpwdActivity.class, started).setup().get();

		// no account yet: no code
		forget.findViewById(R.id.get_vaild_number).performClick();
		assertEquals(forget.getString(R.string.account_no), ShadowToast.getTextOfLatestToast());
		// The refused request left no code in the server's map.
		assertTrue(server.state.codes.isEmpty());

		text(forget, R.id.register_phone, "ann@example.com");
		forget.findViewById(R.id.get_vaild_number).performClick();
		// The button turns disabled once the request goes out, so after this wait the code is in
		// the server's map.
		waitFor(() -> !forget.findViewById(R.id.get_vaild_number).isEnabled());
		// Codes are kept under the address followed by "/forget".
		text(forget, R.id.register_valid, server.state.codes.get("ann@example.com/forget"));
		text(forget, R.id.register_password, "xyz789");
		text(forget, R.id.again_register_password, "xyz789");
		forget.findViewById(R.id.register_btn).performClick();
		waitFor(forget::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
		// Hands the reset screen's result to the login screen, as if the user had returned to it.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(forget).getResultIntent());

		text(login, R.id.login_password, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> login.getString(R.string.error_string3).equals(ShadowToast.getTextOfLatestToast()));

		text(login, R.id.login_password, "xyz789");
		login.findViewById(R.id.login_btn).performClick();
		// The test waits by peeking so the started intent is still there for the check below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
