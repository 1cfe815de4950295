package com.zenbeza.social.main.login;

import static com.zenbeza.social.main.login.RegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.activity.ChangePasswordActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in with phone and password → main screen; a wrong password is refused and forgotten;
 * after a password change the login screen offers the phone and takes the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends StartFlowTest {

	@Test
	public void loginOpensMainTabAndAWrongPasswordIsRefused() throws Exception {
		State.Account ann = server.state.newAccount("13800138000", StringUtil.getMD5Str("abc123"), "Ann", 0);
		serviceUp(true);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.login_account, "13800138000");

		// too short: not sent
		text(login, R.id.login_password, "abc");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.pls_input_vaild_password), ShadowToast.getTextOfLatestToast());
		assertNull(SerializeUtils.deserialization(User.FILENAME));

		// wrong: the server's error shows and the service clears the stored user
		text(login, R.id.login_password, "abc999");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> SerializeUtils.deserialization(User.FILENAME) == null);
		assertNull(shadowOf(login).peekNextStartedActivity());

		text(login, R.id.login_password, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(login.isFinishing());
		User user = (User) SerializeUtils.deserialization(User.FILENAME);
		assertEquals(ann.uid, user.getUser_id());
		assertEquals("13800138000", user.getPhone());

		// the main screen stores her profile (no email: ""); a password change opens the login screen
		// while the chat session is still online: the account is the phone, the new password logs in
		Robolectric.buildActivity(MainTabActivity.class, main).setup();
		waitFor(() -> "".equals(app.getUser_2().getEmail()));
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		text(change, R.id.change_psw_old, "abc123");
		text(change, R.id.change_psw_new, "abc456");
		text(change, R.id.change_psw_egin_new, "abc456");
		change.findViewById(R.id.change_psw_btn).performClick();
		waitFor(() -> change.getString(R.string.change_success).equals(ShadowToast.getTextOfLatestToast()));
		LoginActivity again = next(change, LoginActivity.class);
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		text(again, R.id.login_password, "abc456");
		again.findViewById(R.id.login_btn).performClick();
		waitFor(again::isFinishing);
		next(again, MainTabActivity.class);
	}

	@Test
	public void thirdPartySignInIsNotAvailable() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_wechat).performClick();
		waitFor(() -> login.getString(R.string.log_in_failure).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(SerializeUtils.deserialization(User.FILENAME));
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
