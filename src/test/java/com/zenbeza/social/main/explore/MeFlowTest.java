package com.zenbeza.social.main.explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.server.State;

import org.junit.After;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * What the Me tab, explore and settings tests share: Ann (13800138000 / abc123) logged in, as the
 * app is after the login screen (her user stored with its profile, the chat service up).
 */
public abstract class MeFlowTest extends StartFlowTest {

	protected State.Account me;
	private final Locale locale = Locale.getDefault();

	/** A language chosen in a test (settings, or the game page's reset) was set as the JVM's locale. */
	@After
	public void localeBack() {
		Locale.setDefault(locale);
	}

	protected void loggedIn() throws Exception {
		me = server.state.newAccount("13800138000", StringUtil.getMD5Str("abc123"), "Ann", 0);
		User user = new User();
		user.setPhone("13800138000");
		user.setPsw("abc123");
		user.setUser_id(me.uid);
		UserResponse profile = new UserResponse();
		profile.setNick("Ann");
		user.setUserResponse(profile);
		SerializeUtils.serialization(User.FILENAME, user);
		serviceUp(true);
	}

	/** The screen the activity started last, checked to be of the class. */
	protected static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The page at the URL as the server answers it (a GET from this machine). */
	protected static String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		org.junit.Assert.assertEquals(url, 200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			bo.write(b, 0, n);
		in.close();
		return bo.toString("UTF-8");
	}
}
