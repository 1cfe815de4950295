package com.zenbeza.social.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.Fragment;

import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.chat.ChatFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.net.pojo.ServerInfo;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.SnsApi;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.standin.LocalServer;
import com.zenbeza.standin.server.StandInServer;
import com.zenbeza.standin.server.State;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * What the start-path tests share: the manifest's application, a stand-in server of their own, and
 * VEChatService brought up the way Android would (Robolectric creates no bound service by itself).
 */
public abstract class StartFlowTest {

	protected StandInServer server;
	protected ZenbezaSocialApplication app;
	private ServiceController<VEChatService> service;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start(0);
		System.setProperty(LocalServer.PROPERTY, server.url());
		app = (ZenbezaSocialApplication) RuntimeEnvironment.getApplication();
		// as in a new process, the main screen fetches the profile on its first resume
		MainTabActivity.isHttpInformation = true;
		// User.FILENAME and ServerInfo.FILENAME were fixed by the first test's application in this
		// JVM: keep their folder and start without a stored user or server info.
		for (String f : new String[] { User.FILENAME, ServerInfo.FILENAME }) {
			new File(f).getParentFile().mkdirs();
			new File(f).delete();
		}
	}

	@After
	public void stopServer() {
		if (service != null) {
			service.destroy();
		}
		SnsApi.logout("");
		// signed out again for the tests that run after this one in this JVM
		HwApiUtil.suid = null;
		HwApiUtil.uid = 0;
		server.stop();
		System.clearProperty(LocalServer.PROPERTY);
	}

	/**
	 * Android's part of VEChatService: the service is created (it asks the server for its info and
	 * broadcasts what it found), every bind of it gets its binder, and with listed=true it shows in
	 * the running services. The application bound it in onCreate, before a test could say which
	 * service answers, so that bind is made once more.
	 */
	protected void serviceUp(boolean listed) throws Exception {
		service = Robolectric.buildService(VEChatService.class).create();
		Intent bind = new Intent(VEChatService.class.getName()).setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VEChatService.class),
				service.get().onBind(bind));
		if (listed) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, VEChatService.class);
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
					.setServices(Collections.singletonList(info));
		}
		VEChatManager.getInstance().bindChatService();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VEChatManager.getInstance().getIZenbezaSns() != null);
		// the service has stored the server info it asked for
		waitFor(() -> new File(ServerInfo.FILENAME).exists());
	}

	/** Brings the service up (listed) and logs the account in with password "secret", as the login screen does. */
	protected void logIn(State.Account a) throws Exception {
		serviceUp(true);
		VEChatManager.getInstance().LoginToServer("", "", a.account, "secret", 0, "", "");
		waitFor(() -> {
			User u = ZenbezaSocialApplication.getInstance().getUser_2();
			return u != null && a.uid.equals(u.getUser_id());
		});
	}

	/** The main screen's chat tab. */
	protected static ChatFragment chatTab(MainTabActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof ChatFragment)
				return (ChatFragment) f;
		throw new AssertionError("no chat tab");
	}

	/** A group on the server with the title, made by owner, with owner and the others as members. */
	protected State.Group group(String title, State.Account owner, State.Account... others) {
		State.Group g = server.state.newGroup(owner.uid);
		g.title = title;
		g.members.put(owner.uid, "");
		for (State.Account a : others)
			g.members.put(a.uid, "");
		return g;
	}

	/** Makes the given screen of the app the top of the running task, as the service's checks read it. */
	protected void top(Class<? extends Activity> type) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(app, type);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the activity started last (permission requests passed over), set up as Android would. */
	protected static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && i.getComponent() == null)
			i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		// the system hands the new screen a marshalled copy of the intent, not the caller's objects
		android.os.Parcel p = android.os.Parcel.obtain();
		i.writeToParcel(p, 0);
		p.setDataPosition(0);
		i = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return Robolectric.buildActivity(type, i).setup();
	}

	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		return opened(from, type).get();
	}

	/**
	 * Runs the main looper until cond holds, its clock going on with real time (which the server and
	 * the native stand-in's threads take).
	 */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!holds(cond)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Each receiver registered for action takes broadcasts from this app and the system alone. */
	protected static void onlyThisAppReaches(String action) {
		int receivers = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action)) {
				receivers++;
				assertEquals(action, Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
			}
		}
		assertTrue(action, receivers > 0);
	}

	/** A view that the screen has not set up yet (a null adapter, say) counts as "not yet". */
	private static boolean holds(Callable<Boolean> cond) throws Exception {
		try {
			return cond.call();
		} catch (NullPointerException e) {
			return false;
		}
	}
}
