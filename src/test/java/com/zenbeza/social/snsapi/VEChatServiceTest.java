package com.zenbeza.social.snsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.FriendResponse;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.util.SerializeUtils;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.standin.LocalServer;
import com.zenbeza.standin.server.StandInServer;

import it.sauronsoftware.base64.Base64;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat service and VEChatManager as the app uses them, over the libsns_api stand-in and the
 * stand-in server. The test hosts the bound service: it creates VEChatService and hands its binder
 * to VEChatManager's binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZenbezaSocialApplication.class)
public class VEChatServiceTest {

	/**
	 * Shared by every test of the class, so accounts made in one test stay on the server for the
	 * next.
	 */
	private static StandInServer server;
	/**
	 * Counter behind newAccount's phone numbers; static like the server, so numbers are not reused
	 * across tests.
	 */
	private static int accounts;
	/**
	 * Created anew for each test in bindService and destroyed after it.
	 */
	private VEChatService service;
	/**
	 * Broadcasts caught by the receiver, in arrival order; await removes each one it returns.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	@BeforeClass
	public static void startServer() throws Exception {
		// The server's URL is set as LocalServer.PROPERTY before any test runs, and the base URL
		// checked in initAnswersWithTheServerInfo is built from it.
		server = new StandInServer().start(0);
		System.setProperty(LocalServer.PROPERTY, server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty(LocalServer.PROPERTY);
	}

	@Before
	public void bindService() {
		Context app = RuntimeEnvironment.getApplication();
		// a fresh start: nobody logged in, the main screen in front
		SerializeUtils.serialization(User.FILENAME, null);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainTabActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// Registered before the service starts, so the NO_LOGIN_ACTION broadcast that setup waits
		// for is caught.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter(VEChatService.NO_LOGIN_ACTION, VEChatService.LOGIN_FAILE, VEChatManager.LOGIN_ACTION,
				VEChatManager.SEND_TEXT_MSG_ACTION, VEChatService.SNSAPI_ACTION_RECEMSGCALLBACK));
		// Robolectric creates the service; handing its binder for VEChatService's component name
		// makes the app's bindService get this instance.
		service = Robolectric.setupService(VEChatService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, VEChatService.class), service.onBind(null));
		VEChatManager.getInstance().bindChatService();
		// Setup ends only once the service has reported that nobody is logged in; if that
		// broadcast never comes, await fails the test.
		await(VEChatService.NO_LOGIN_ACTION);
	}

	@After
	public void unbindService() {
		// Each test destroys its service instance.
		service.onDestroy();
	}

	@Test
	public void initAnswersWithTheServerInfo() {
		assertEquals(server.url() + "/", ZenbezaSocialApplication.getInstance().getWebApiBaseUrl());
	}

	@Test
	public void loginWithRightAndWrongPassword() throws Exception {
		String account = newAccount("Ann");
		// The right password gives error_code 0, and the uid the server assigned is both the
		// reply's user_id and the user the application now holds.
		LoginResponse ok = login(account, "secret");
		assertEquals(0, ok.error_code);
		assertEquals(server.state.byAccount(account).uid, ok.user_id);
		assertEquals(ok.user_id, ZenbezaSocialApplication.getInstance().getUser_2().getUser_id());

		// Changing the case of one letter makes the password wrong: error 1004, plus a LOGIN_FAILE
		// broadcast.
		LoginResponse wrong = login(account, "Secret");
		assertEquals(1004, wrong.error_code);
		await(VEChatService.LOGIN_FAILE);
	}

	@Test
	public void messageOfOneUserReachesTheOtherThroughRecvMsg() throws Exception {
		String ann = login(newAccount("Ann"), "secret").user_id;
		String bob = newAccount("Bob");
		String bobUid = server.state.byAccount(bob).uid;
		// Ann sends a text to Bob's uid; a SEND_TEXT_MSG_ACTION result of 0 means the send was
		// accepted, while -1 would mean the extra was missing.
		VEChatManager.getInstance().sendMessageText(bobUid, 0, "hello Bob", true);
		assertEquals(0, await(VEChatManager.SEND_TEXT_MSG_ACTION).getIntExtra(VEChatManager.BROADCAST_EXTRA_DATA_MSG, -1));

		// Bob receives it only after Ann logs out and Bob logs in on the same service; the message
		// JSON carries action_type 0, the sender's uid and a msg whose text is Base64-encoded.
		VEChatManager.getInstance().logout(ann);
		login(bob, "secret");
		JSONObject got = new JSONObject(await(VEChatService.SNSAPI_ACTION_RECEMSGCALLBACK).getStringExtra("message"));
		assertEquals(0, got.getInt("action_type"));
		assertEquals(ann, got.getString("from"));
		assertEquals("hello Bob", Base64.decode(new JSONObject(got.getString("msg")).getString("text")));
	}

	@Test
	public void friendListFromCacheAfterAFriendIsAdded() throws Exception {
		String ann = login(newAccount("Ann"), "secret").user_id;
		String bob = newAccount("Bob");
		String bobUid = server.state.byAccount(bob).uid;
		get("sns/friend_add?user_id=" + ann + "&add_user_id=" + bobUid + "&msg=hi");
		// Ann's request was sent over HTTP; Bob then confirms it with status 0, and the manager is
		// told to fetch his friend data, after which the cache holds Ann.
		VEChatManager.getInstance().logout(ann);
		login(bob, "secret");
		get("sns/friend_confirm?user_id=" + bobUid + "&add_user_id=" + ann + "&status=0&msg=hi");
		VEChatManager.getInstance().notifyGetFriendData(bobUid);

		FriendResponse friends = new Gson().fromJson(VEChatManager.getInstance().friendListFromCache(bobUid, ""),
				FriendResponse.class);
		assertEquals(1, friends.friend.size());
		assertEquals(ann, friends.friend.get(0).getUid());
		assertEquals("Ann", friends.friend.get(0).getNick());
	}

	/** Signs up on the server as RegisterActivity does, with the code the server logged. */
	private String newAccount(String nick) throws Exception {
		// Phone numbers are 1380000 plus the counter padded to four digits, so the first call
		// gives 13800000001.
		String account = "1380000" + String.format("%04d", ++accounts);
		get("sns/verify_code?user_id=" + account + "&action=register");
		// The verification code is read from the server's log of codes under account/register,
		// then sent with the MD5 digest of secret as the password; a nonzero error_code fails the
		// sign-up.
		String code = server.state.codes.get(account + "/register");
		assertEquals(0, new JSONObject(get("sns/register?user_id=" + account + "&password="
				+ StringUtil.getMD5Str("secret") + "&code=" + code + "&nick=" + nick)).getInt("error_code"));
		return account;
	}

	/** Logs in through VEChatManager as LoginActivity does and returns the login_action reply. */
	private LoginResponse login(String account, String password) {
		// The account and plain password are passed; the reply arrives as LOGIN_ACTION with the
		// JSON in BROADCAST_EXTRA_DATA.
		VEChatManager.getInstance().LoginToServer("", "", account, password, 0, "", "");
		Intent reply = await(VEChatManager.LOGIN_ACTION);
		return new Gson().fromJson(reply.getStringExtra(VEChatManager.BROADCAST_EXTRA_DATA), LoginResponse.class);
	}

	private static String get(String path) throws Exception {
		InputStream in = new URL(server.url() + "/" + path).openStream();
		// The \A delimiter makes the whole body one token; an empty body would make next() throw
		// NoSuchElementException.
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	/** Runs the main looper until the next broadcast with this action arrives (5 s at most). */
	private Intent await(String action) {
		// 500 rounds of idling the main looper and sleeping 10 ms give about 5 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : broadcasts) {
				if (intent.getAction().equals(action)) {
					// The removal is followed at once by return, so the for-each never continues
					// after the list changes; only the first matching broadcast is taken, and
					// later ones stay for the next call.
					broadcasts.remove(intent);
					return intent;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no " + action + " broadcast");
	}

	private static IntentFilter filter(String... actions) {
		IntentFilter f = new IntentFilter();
		for (String a : actions)
			f.addAction(a);
		return f;
	}
}
