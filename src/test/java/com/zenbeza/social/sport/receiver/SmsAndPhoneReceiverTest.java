package com.zenbeza.social.sport.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 10: phone events forwarded to the band, and the band finding the phone or rejecting a call. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndPhoneReceiverTest extends SportAppTest {

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
		BandFixture.run(100);
	}

	@Test
	public void anIncomingCallGoesToTheBandWhenItsReminderIsOn() {
		DeviceBean band = BandFixture.bind(app, true);
		band.setIsRemindCall(true);
		broadcast(SmsAndPhoneReceiver.PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139000");
		BandFixture.run(500);
		List<String> r = SimBand.get().received();
		assertEquals("call 13900139000 13900139000", r.get(r.size() - 1));

		// with the reminder off, nothing more goes to the band
		band.setIsRemindCall(false);
		broadcast(SmsAndPhoneReceiver.PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900139001");
		BandFixture.run(500);
		assertEquals(r.size(), SimBand.get().received().size());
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
	}

	@Test
	public void theBandFindsThePhoneUntilTheNotificationStopsIt() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		broadcast("VBLE_ACTION_DEVICE_FIND_PHONE");
		assertEquals(1, shadowOf(nm).size());
		assertEquals(app.getString(R.string.str_device_find_phone_success),
				shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
		broadcast(SmsAndPhoneReceiver.ACTION_CLOSE_FINDDEVICE_RING_ACTION);
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void aCallRejectedOnTheBandDoesNotFailWhereEndCallIsMissing() {
		broadcast("VBLE_ACTION_HANDOFF_COMINGCALL");
	}
}
