package com.zenbeza.social.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenbeza.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The band asks to find the phone: a notification rings, and tapping it stops the ring. */
@RunWith(RobolectricTestRunner.class)
public class FindPhoneNotificationTest {

	@Test
	public void tappingTheNotificationClosesIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		app.sendBroadcast(new Intent("VBLE_ACTION_DEVICE_FIND_PHONE"));
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(nm).getNotification(R.string.str_device_find_phone_success);
		assertTrue(shadowOf(n.contentIntent).isBroadcast());

		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
	}
}
