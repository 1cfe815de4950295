package com.zenbeza.social.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenbeza.social.main.explore.MeFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A caught exception is reported to the server with the user, the place and its stack. */
@RunWith(RobolectricTestRunner.class)
public class CatchExceptionUtilTest extends MeFlowTest {

	@Test
	public void caughtExceptionIsUploaded() throws Exception {
		loggedIn();
		CatchExceptionUtil.uploadCatchException("onCreate", "WaterActivity", new IllegalStateException("no cup"), null);
		waitFor(() -> server.state.crashReports.size() == 1);
		Map<String, String> report = server.state.crashReports.get(0);
		assertEquals(me.uid, report.get("uid"));
		assertEquals("WaterActivity", report.get("className"));
		assertEquals("onCreate", report.get("functionName"));
		// The exception text holds the exception's class name and message, and the comment field
		// starts with a fixed prefix.
		assertTrue(report.get("exceptionText").contains("IllegalStateException: no cup"));
		assertTrue(report.get("comment").startsWith("product error time is "));
	}
}
