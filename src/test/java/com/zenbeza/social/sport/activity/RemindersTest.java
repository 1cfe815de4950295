/*
 * Drives the reminder and sleep screens that DeviceSettingActivity opens, checking what each sends
 * to the simulated band and what it keeps on the phone. Some tests go the user's way, binding by
 * scan and opening the screen from its settings row. Others bind with BandFixture and build the
 * screen directly. Each click is followed by run, which advances the main looper so saves and
 * sends finish. Times are checked as minutes since midnight.
 */
package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbeza.sdk.SimBand;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.EventBean;
import com.zenbeza.social.sport.util.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The band's reminders (events, alarm, sedentary) and the sleep window, as DeviceSettingActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends SportAppTest {

	private static final String BAND = BandFixture.BAND;

	private static void run(long ms) {
		BandFixture.run(ms);
	}

	/**
	 * One second of looper time lets the connection complete; the assert stops the test there if
	 * the band did not connect.
	 */
	private void connect() {
		util.connectDefault();
		run(1000);
		assertTrue(util.isConnected());
	}

	private static String lastSent() {
		List<String> r = SimBand.get().received();
		// Returns an empty string when nothing was sent, so checks compare values instead of
		// throwing.
		return r.isEmpty() ? "" : r.get(r.size() - 1);
	}

	private static <T extends Activity> T open(Class<T> c) {
		// Builds the screen from an explicit intent, as when it is started, and gives it 100 ms
		// for posted work.
		T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
		run(100);
		return a;
	}

	private static void confirm(Activity a) {
		// The 100 ms lets the save and any command to the band finish before checks read them.
		a.findViewById(R.id.sport_right_btn).performClick();
		run(100);
	}

	/** The band bound through the scan screen, its settings opened from the Device tab, and the screen their row opens. */
	private <T extends Activity> ActivityController<T> fromSettings(int row, Class<T> screen) throws Exception {
		// bindByScan leaves the main screen on the Device tab with the band bound. The label check
		// makes sure the requested row is present before it is clicked.
		DeviceSettingActivity settings = settings(bindByScan().get());
		assertFalse("the row shows its label", ((TextView) settings.findViewById(row).findViewById(R.id.left_txt)).getText().toString().isEmpty());
		settings.findViewById(row).performClick();
		ActivityController<T> a = opened(settings, screen);
		run(100);
		return a;
	}

	@Test
	public void eventsAreAddedListedAndDeleted() throws Exception {
		ActivityController<EventsRemindActivity> events = fromSettings(R.id.rl_device_events, EventsRemindActivity.class);
		// Connects only after the scan bind, since an event is kept only when the band is
		// connected.
		connect();
		events.get().findViewById(R.id.sport_right_btn).performClick();
		AddEventsRemindActivity add = next(events.get(), AddEventsRemindActivity.class);
		((WheelView) add.findViewById(R.id.wv_device_hour)).setSelection(7, true);
		((WheelView) add.findViewById(R.id.wv_device_minutes)).setSelection(30, true);
		((EditText) add.findViewById(R.id.et_eventname)).setText("跑步");
		confirm(add);
		assertTrue(add.isFinishing());
		assertEquals("event 07:30 跑步", lastSent());

		// back on the list
		EventsRemindActivity list = events.pause().resume().get();
		ListView lv = (ListView) list.findViewById(R.id.remind_list);
		assertEquals(1, lv.getAdapter().getCount());
		EventBean e = (EventBean) lv.getAdapter().getItem(0);
		// Stored as minutes since midnight: 7 × 60 + 30 = 450.
		assertEquals(450, e.getEventTime());
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(list.getString(R.string.event_discribe, "07:30", "跑步"), ((TextView) row.findViewById(R.id.cs_remind_time)).getText().toString());

		// getView builds a fresh row for item 0, and its delete button acts on that event.
		row.findViewById(R.id.cs_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		run(100);
		// Deleting sends an off command for the same event and removes it from the phone's
		// database, which is queried by the band's address as deviceId.
		assertEquals("event off 07:30 跑步", lastSent());
		assertTrue(DbUtil.getInstance(app).getEvents("deviceId =?", new String[] { BAND }).isEmpty());
	}

	@Test
	public void anEventNeedsAShortNameAndAConnectedBand() {
		// Binds without connecting, so the third confirm reaches the connection check.
		BandFixture.bind(app, false);
		AddEventsRemindActivity add = open(AddEventsRemindActivity.class);
		confirm(add);
		// An empty name is refused first and a three-character name as too long. Only the
		// two-character name passes on to the connection check.
		assertEquals(add.getString(R.string.emptyeventname), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_eventname)).setText("晨跑步");
		confirm(add);
		assertEquals(add.getString(R.string.eventname_toolong), ShadowToast.getTextOfLatestToast());
		// the band is bound but not connected: nothing is kept
		((EditText) add.findViewById(R.id.et_eventname)).setText("跑步");
		confirm(add);
		assertEquals(add.getString(R.string.please_wait_connect), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(DbUtil.getInstance(app).getEvents("deviceId =?", new String[] { BAND }).isEmpty());
	}

	@Test
	public void theAlarmGoesToTheBandWithItsDays() {
		DeviceBean band = BandFixture.bind(app, false);
		AlarmRemindActivity a = open(AlarmRemindActivity.class);
		((CheckBox) a.findViewById(R.id.checkbox_1)).setChecked(true);
		((CheckBox) a.findViewById(R.id.checkbox_7)).setChecked(true);
		confirm(a);
		assertEquals(a.getString(R.string.please_wait_connect), ShadowToast.getTextOfLatestToast());
		// Without a connection nothing is stored: the bound bean's repeat days stay 0.
		assertEquals(0, band.getAlarmRepeatDay());

		connect();
		confirm(a);
		// The days list has ones for checkbox_1 and checkbox_7; read as bits from the lowest, that
		// is 1 + 64 = 65 on the device.
		assertTrue(lastSent(), lastSent().matches("alarm \\d\\d:\\d\\d days=\\[1, 0, 0, 0, 0, 0, 1\\]"));
		assertEquals(65, util.getDefaultDevice().getAlarmRepeatDay());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theSedentaryReminderGoesToTheBand() {
		BandFixture.bind(app, false);
		connect();
		SedantaryRemindActivity a = open(SedantaryRemindActivity.class);
		a.findViewById(R.id.tv_start_time).performClick();
		pickTime(9, 0);
		confirm(a);
		assertTrue(lastSent(), lastSent().startsWith("sedentary on every "));
		assertTrue(lastSent(), lastSent().contains(" from 09:00 "));
		assertTrue(util.getDefaultDevice().isRemindSedentary());
		// The start time 09:00 is stored as 9 × 60 = 540 minutes.
		assertEquals(540, util.getDefaultDevice().getSedentaryStartTime());
	}

	@Test
	public void theSleepWindowIsKeptOnThePhoneOnly() throws Exception {
		SetSleepTimeActivity a = fromSettings(R.id.rl_device_sleep, SetSleepTimeActivity.class).get();
		// Counts the commands before any change; an equal count after confirm shows the sleep
		// window was not sent to the band.
		int sent = SimBand.get().received().size();
		a.findViewById(R.id.tv_start_time).performClick();
		pickTime(22, 30);
		assertEquals("22:30", ((TextView) a.findViewById(R.id.tv_start_time)).getText().toString());
		confirm(a);
		// 22:30 is stored as 22 × 60 + 30 = 1350 minutes.
		assertEquals(1350, util.getDefaultDevice().getSleepStartTime());
		assertEquals(sent, SimBand.get().received().size());
	}

	/** Picks hour and minute in the time popup on screen and confirms it. */
	private static void pickTime(int hour, int minute) {
		// The time picker opens as a popup window, the latest one the application has shown.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) p.getContentView().findViewById(R.id.wv_device_hour)).setSelection(hour, true);
		((WheelView) p.getContentView().findViewById(R.id.wv_device_minutes)).setSelection(minute, true);
		p.getContentView().findViewById(R.id.iv_confirm).performClick();
		run(100);
	}
}
