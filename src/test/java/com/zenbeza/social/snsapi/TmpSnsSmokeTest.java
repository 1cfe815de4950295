package com.zenbeza.social.snsapi;

import static org.junit.Assert.*;

import com.zenbeza.standin.server.StandInServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpSnsSmokeTest {
	static LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();

	public static void cb(int msg, String json) {
		got.add(msg + " " + json + " " + Thread.currentThread().getName());
	}

	@Test
	public void bridge() throws Exception {
		StandInServer s = new StandInServer().start(0);
		System.setProperty("zenbeza.server", s.url());
		SnsApi.systemInit(0, "/tmp/server-root", "/tmp/server-media", "/tmp", "com/zenbeza/social/snsapi/TmpSnsSmokeTest", "cb");
		String r = got.poll(5, TimeUnit.SECONDS);
		System.out.println("GOT " + r);
		assertTrue(r.contains("webapi_url"));
		assertEquals("", SnsApi.getInstance().recvMsg());
		s.stop();
	}
}
