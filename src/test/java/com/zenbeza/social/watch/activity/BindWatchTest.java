package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.standin.server.WatchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A second watch bound by its typed IMEI (the field opens empty; a short one is refused), with the user's own
 * name and number; a watch bound by its QR code (a code that is no IMEI is refused, so is a watch the server does not
 * know), its first profile filled in; the watch's profile edited by its admin (an empty watch number is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class BindWatchTest extends WatchFlowTest {

	/** As in a new process: the user id the device list has read (a static) is not known yet to the next test. */
	@Test
	public void typedImeiBindsTheWatchAndOpensItsProfile() throws Exception {
		watchOf(true);
		WatchApi.Watch second = WatchApi.make(server.state, "861234567890456", "C47C8D6A3B10");
		openHome();
		SettingMoreActivity more = open(press(R.id.watch_main_more), SettingMoreActivity.class);
		more.findViewById(R.id.watch_more_input_imei).performClick();
		InputDeviceImeiActivity input = open(shadowOf(more).getNextStartedActivity(), InputDeviceImeiActivity.class);
		EditText imei = (EditText) input.findViewById(R.id.watch_et_input_imei);
		assertEquals("", imei.getText().toString());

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
		bindAs(bind, "Mum", "13900000001");

		Intent profile = started(bind);
		assertEquals(DeviceSettingDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("0", profile.getStringExtra("type"));
		assertEquals(second.eqid, profile.getStringExtra("eqid"));
		assertEquals(me.uid, second.members.get(0).uid);
		assertEquals("1", second.members.get(0).admin);
		assertEquals("Mum", second.members.get(0).name);
	}

	@Test
	public void qrCodeBindsTheWatchAndItsFirstProfileIsFilledIn() throws Exception {
		watchOf(false);
		// the rebind screen scans a code that is no IMEI: refused
		RebindActivity rebind = open(new Intent(app, RebindActivity.class), RebindActivity.class);
		rebind.findViewById(R.id.watch_tv_rebind).performClick();
		scan(rebind, "86123456789012");
		assertEquals(rebind.getString(R.string.device_number_input_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(rebind).getNextStartedActivity());

		// the device list's watch group adds a watch by its code: one the server does not know is refused
		BindContactActivity refused = open(shadowOf(scanned("861234567890789")).getNextStartedActivity(),
				BindContactActivity.class);
		bindAs(refused, "Mum", "13900000001");
		waitFor(() -> "no such watch".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(refused).getNextStartedActivity());
		BindContactActivity bind = open(shadowOf(scanned(IMEI)).getNextStartedActivity(), BindContactActivity.class);
		TextView save = (TextView) bind.findViewById(R.id.watch_add_contact_save);
		waitFor(() -> save.getText().toString().equals(bind.getString(R.string.watch_next)));
		// the avatar "mother" also gives the name
		bind.findViewById(R.id.rl_contact_header).performClick();
		Intent ask = shadowOf(bind).getNextStartedActivity();
		ContactHeadSelecteActivity heads = open(ask, ContactHeadSelecteActivity.class);
		GridView grid = (GridView) heads.findViewById(R.id.gv_contact_select);
		grid.performItemClick(null, 1, 1);
		heads.findViewById(R.id.contact_select_header_save).performClick();
		shadowOf(bind).receiveResult(ask, shadowOf(heads).getResultCode(), shadowOf(heads).getResultIntent());
		bind.findViewById(R.id.rl_contact_number).performClick();
		typeInDialog(R.id.et_name, "13900000001", R.id.tv_ok);
		save.performClick();

		DeviceSettingDetailActivity detail = open(started(bind), DeviceSettingDetailActivity.class);
		assertEquals("CW_icon_default_2 " + app.getString(R.string.mother), watch.members.get(0).pic + " "
				+ watch.members.get(0).name);
		assertEquals("Watch", ((TextView) detail.findViewById(R.id.watch_nickname)).getText().toString());
		detail.findViewById(R.id.watch_device_sex).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pet_pop_sex_img_girl).performClick();
		assertEquals(detail.getString(R.string.watch_device_female),
				((TextView) detail.findViewById(R.id.watch_setting_sex)).getText().toString());
		detail.findViewById(R.id.watch_device_age).performClick();
		WheelView year = (WheelView) picker(detail).findViewById(R.id.wheel_year);
		year.setCurrentItem(year.getCurrentItem() - 10);
		picker(detail).findViewById(R.id.btnSubmit).performClick();
		detail.findViewById(R.id.watch_device_height).performClick();
		picker(detail).findViewById(R.id.btnSubmit).performClick(); // as the wheels stand: 1 m 69
		detail.findViewById(R.id.watch_device_weight).performClick();
		((WheelView) picker(detail).findViewById(R.id.weight_one)).setCurrentItem(29);
		picker(detail).findViewById(R.id.btnSubmit).performClick();
		((EditText) detail.findViewById(R.id.watch_et_phone_number)).setText("13900000009");
		detail.findViewById(R.id.watch_setting_save).performClick();

		Intent home = started(detail);
		assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(2, home.getIntExtra("page_number", -1));
		assertEquals("Watch 0 10 169cm 30.0kg 13900000009", watch.title + " " + watch.sex + " " + watch.age + " "
				+ watch.height + " " + watch.weight + " " + watch.eqphone);
	}

	/** The bottom picker just opened on this screen. */
	private static View picker(Activity screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void adminEditsTheWatchProfile() throws Exception {
		watchOf(true);
		openHome();
		MyDeviceSetting settings = open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		settings.findViewById(R.id.watch_device_detail).performClick();
		DeviceSettingDetailActivity detail = open(shadowOf(settings).getNextStartedActivity(), DeviceSettingDetailActivity.class);
		TextView name = (TextView) detail.findViewById(R.id.watch_nickname);
		waitFor(() -> name.getText().toString().equals("Tom"));

		// the name from the edit screen, the head a photo taken, cropped and uploaded
		detail.findViewById(R.id.watch_device_name).performClick();
		Intent ask = shadowOf(detail).getNextStartedActivity();
		UpDateDeviceInformationActivity edit = open(ask, UpDateDeviceInformationActivity.class);
		((EditText) edit.findViewById(R.id.updata_ed)).setText("Tim");
		edit.findViewById(R.id.right_tv).performClick();
		shadowOf(detail).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		detail.findViewById(R.id.personal_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_take_photo).performClick();
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, null);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		waitFor(() -> detail.getString(R.string.up_head_image_success).equals(ShadowToast.getTextOfLatestToast()));

		// the watch has no number yet: saving without one is refused
		detail.findViewById(R.id.watch_setting_save).performClick();
		assertEquals(detail.getString(R.string.sim_null), ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.watch_et_phone_number)).setText("139 0000 0009");
		detail.findViewById(R.id.watch_setting_save).performClick();
		assertEquals(MyDeviceSetting.class.getName(), started(detail).getComponent().getClassName());
		assertEquals("Tim", watch.title);
		assertEquals("13900000009", watch.eqphone);
		assertTrue(watch.pic.startsWith(server.url()));

		// opened again, the profile shows what the server keeps
		settings.findViewById(R.id.watch_device_detail).performClick();
		DeviceSettingDetailActivity again = open(shadowOf(settings).getNextStartedActivity(), DeviceSettingDetailActivity.class);
		EditText number = (EditText) again.findViewById(R.id.watch_et_phone_number);
		waitFor(() -> number.getText().toString().equals("13900000009"));
		assertEquals("Tim", ((TextView) again.findViewById(R.id.watch_nickname)).getText().toString());
	}
}
