package com.zenbeza.social.sport.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.service.MessageService;
import com.zenbeza.social.sport.service.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Phone events (calls, SMS, other apps' notifications) forwarded to the band, and the band finding the phone or rejecting a call. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndPhoneReceiverTest extends SportAppTest {

	/** The system's phone-state broadcast, which names the state the phone is in now. */
	private void phoneState(String state) {
		app.sendBroadcast(new Intent(SmsAndPhoneReceiver.PHONE_STATE).setPackage(app.getPackageName()).putExtra(TelephonyManager.EXTRA_STATE, state));
		BandFixture.run(100);
	}

	@Test
	public void anIncomingCallGoesToTheBandWhenItsReminderIsOn() {
		DeviceBean band = BandFixture.bind(app, true);
		band.setIsRemindCall(true);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
		BandFixture.run(500);
		List<String> r = SimBand.get().received();
		assertEquals("call 13900139000 13900139000", r.get(r.size() - 1));

		// with the reminder off, nothing more goes to the band
		band.setIsRemindCall(false);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139001");
		BandFixture.run(500);
		assertEquals(r.size(), SimBand.get().received().size());
	}

	@Test
	public void callsThatWereAnsweredAndEndedRemindOfTheNextCallOnce() {
		BandFixture.bind(app, true).setIsRemindCall(true);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// a call answered and ended before
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		int sent = SimBand.get().received().size();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
		BandFixture.run(500);
		assertEquals(sent + 1, SimBand.get().received().size());
	}

	@Test
	public void anSmsGoesToTheBandWithItsTextWhereTheBandShowsIt() {
		DeviceBean band = BandFixture.bind(app, true);
		band.setIsRemindSMS(true);
		// a GSM SMS-DELIVER from +31641600986: "How are you?"
		String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Intent sms = new Intent(SmsAndPhoneReceiver.RECEIVED_SMS).setPackage(app.getPackageName()).putExtra("pdus", new Object[] { pdu });
		app.sendBroadcast(sms);
		BandFixture.run(100);
		List<String> r = SimBand.get().received();
		assertEquals("sms +31641600986 +31641600986", r.get(r.size() - 1));
		// a W079K band shows the text as well
		band.setDeviceType("W079K");
		app.sendBroadcast(sms);
		BandFixture.run(100);
		r = SimBand.get().received();
		assertEquals("sms +31641600986 +31641600986:How are you?", r.get(r.size() - 1));
		// a long message comes in parts, and the band gets all of its text
		app.sendBroadcast(sms.putExtra("pdus", new Object[] { pdu, pdu }));
		BandFixture.run(100);
		r = SimBand.get().received();
		assertEquals("sms +31641600986 +31641600986:How are you?How are you?", r.get(r.size() - 1));
	}

	/** A notification of another app as the system hands it to the app's listener. */
	private static void post(NotificationListener listener, String pkg, String ticker) {
		Notification n = new Notification();
		n.tickerText = ticker;
		listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
		BandFixture.run(100);
	}

	private static String last() {
		List<String> r = SimBand.get().received();
		return r.get(r.size() - 1);
	}

	@Test
	public void appNotificationsGoToTheBandByKind() throws Exception {
		DeviceBean band = BandFixture.bind(app, true);
		band.setIsRemindMessage(true);
		NotificationListener listener = Robolectric.setupService(NotificationListener.class);
		post(listener, "com.tencent.mobileqq", "Ann: hi");
		assertEquals("message type=3 Ann: hi", last());
		post(listener, "com.tencent.mm", "Ann: hi");
		assertEquals("message type=4 Ann: hi", last());
		post(listener, "com.facebook.orca", "");
		assertEquals("message type=7 facebook message", last());
		post(listener, "com.twitter.android", "Bob tweeted");
		assertEquals("message type=8 Bob tweeted", last());
		// WhatsApp's sender in pinyin, mail as a bare signal
		post(listener, "com.whatsapp", "Message from 安");
		assertEquals("message type=5  an", last());
		post(listener, "com.google.android.gm", "New mail");
		assertEquals("message type=6 ", last());

		// the accessibility service forwards the same kinds
		AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		e.setPackageName("com.tencent.mm");
		e.getText().add("Cy: ok");
		Robolectric.setupService(MessageService.class).onAccessibilityEvent(e);
		assertEquals("message type=4 Cy: ok", last());

		// with the reminder off nothing goes to the band
		band.setIsRemindMessage(false);
		int sent = SimBand.get().received().size();
		post(listener, "com.tencent.mobileqq", "Ann: later");
		assertEquals(sent, SimBand.get().received().size());

		// a band that lost the link is reconnected by the next notification
		band.setIsRemindMessage(true);
		util.disConnect();
		BandFixture.run(100);
		post(listener, "com.tencent.mobileqq", "Ann: there?");
		assertEquals(sent, SimBand.get().received().size());
		BandFixture.run(1000);
		assertTrue(util.isConnected());
	}

	@Test
	public void theBandFindsThePhoneWhichRingsUntilItsNotificationIsTapped() throws Exception {
		// the wearer presses "find phone" on the band 1 s after it connects
		BandFixture.band(tmp, "presses=1000/find.phone");
		// the app's bundled ring, as Robolectric's media player knows it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.sound_1),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		BandFixture.bind(app, true);
		assertEquals(0, shadowOf(nm).size());
		BandFixture.run(1000);

		Notification n = shadowOf(nm).getNotification(R.string.str_device_find_phone_success);
		assertEquals(app.getString(R.string.str_device_find_phone_success), shadowOf(n).getContentText().toString());
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		n.contentIntent.send();
		BandFixture.run(100);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void aCallRejectedOnTheBandAsksToEndIt() throws Exception {
		// the wearer turns a call down on the band as soon as it connects; this host cannot end a call
		// (no ITelephony.endCall, see README), so the request shows as the error the receiver prints
		BandFixture.band(tmp, "presses=0/reject.call");
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			bindByScan();
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString(), printed.toString().contains("NoSuchMethodException: com.android.internal.telephony.ITelephony.endCall()"));
	}
}
