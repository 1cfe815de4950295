package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.standin.server.WatchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: a second watch bound by its typed IMEI (a short one is refused), with the user's own name and number. */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest extends WatchFlowTest {

	@Test
	public void typedImeiBindsTheWatchAndOpensItsProfile() throws Exception {
		watchOf(true);
		WatchApi.Watch second = WatchApi.make(server.state, "861234567890456", "C47C8D6A3B10");
		openHome();
		SettingMoreActivity more = open(press(R.id.watch_main_more), SettingMoreActivity.class);
		more.findViewById(R.id.watch_more_input_imei).performClick();
		InputDeviceImeiActivity input = open(shadowOf(more).getNextStartedActivity(), InputDeviceImeiActivity.class);
		EditText imei = (EditText) input.findViewById(R.id.watch_et_input_imei);

		imei.setText("86123456789");
		input.findViewById(R.id.right_tv).performClick();
		assertEquals(input.getString(R.string.watch_input_imei_less_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(input).getNextStartedActivity());

		imei.setText(second.eqid);
		input.findViewById(R.id.right_tv).performClick();
		BindContactActivity bind = open(shadowOf(input).getNextStartedActivity(), BindContactActivity.class);
		// nobody has bound this watch: Ann will be its admin and goes on to its profile
		TextView save = (TextView) bind.findViewById(R.id.watch_add_contact_save);
		waitFor(() -> save.getText().toString().equals(bind.getString(R.string.watch_next)));
		bind.findViewById(R.id.rl_contact_name).performClick();
		typeInDialog(R.id.et_name, "Mum", R.id.tv_ok);
		bind.findViewById(R.id.rl_contact_number).performClick();
		typeInDialog(R.id.et_name, "13900000001", R.id.tv_ok);
		save.performClick();

		Intent profile = started(bind);
		assertEquals(DeviceSettingDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("0", profile.getStringExtra("type"));
		assertEquals(second.eqid, profile.getStringExtra("eqid"));
		assertEquals(me.uid, second.members.get(0).uid);
		assertEquals("1", second.members.get(0).admin);
		assertEquals("Mum", second.members.get(0).name);
	}
}
