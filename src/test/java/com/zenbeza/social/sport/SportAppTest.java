package com.zenbeza.social.sport;

import com.zenbeza.social.main.login.StartFlowTest;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.sdk.SimBand;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.standin.server.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The sport jobs from the app's start: the stand-in server with a signed-in account (HwApiUtil's
 * uid), the chat service up (the HwApi calls go through it), and the simulated band of
 * stubs/band.properties with the lines a test adds.
 */
public abstract class SportAppTest extends StartFlowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected State.Account account;
	protected BlueToothUtil util;

	@Before
	public void signIn() throws Exception {
		// signed in as LoginActivity leaves it: the service logs in again with phone and password
		account = server.state.newAccount("13800138000", StringUtil.getMD5Str("abc123"), "Ann", 0);
		User user = new User();
		user.setPhone(account.account);
		user.setPsw("abc123");
		user.setType(0);
		user.setUser_id(account.uid);
		// the profile the app keeps after sign-in (sns/info_get)
		UserResponse profile = new UserResponse();
		profile.setSex("1");
		profile.setBirthday("1990-01-01");
		profile.setHeight("170cm");
		profile.setWeight("60kg");
		user.setUserResponse(profile);
		SerializeUtils.serialization(User.FILENAME, user);
		HwApiUtil.getUser();
		serviceUp(false);
		BandFixture.band(tmp, bandLines());
		util = BlueToothUtil.getInstance(app);
	}

	/** Lines added to the band's data file. */
	protected String bandLines() {
		return "";
	}

	@After
	public void letTheBandGo() {
		ZenbezaSDK.getInstance().disConnectDevice();
		System.clearProperty(SimBand.DATA_PROPERTY);
	}
}
