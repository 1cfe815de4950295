package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.standin.server.WatchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch's family numbers, from its settings: listed, one added by the admin, then deleted (gone from the
 * hot keys' choice and from its key too); the admin's own number changed and the admin handed over; hot keys.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyNumbersTest extends WatchFlowTest {

	/** The family numbers, opened from the watch home's settings. */
	private ActivityController<AddContactActivity> numbersScreen() throws Exception {
		openHome();
		MyDeviceSetting settings = open(press(R.id.watch_main_setting), MyDeviceSetting.class);
		settings.findViewById(R.id.device_set_family_number).performClick();
		return start(shadowOf(settings).getNextStartedActivity(), AddContactActivity.class);
	}

	@Test
	public void adminAddsAndDeletesAFamilyNumber() throws Exception {
		watchOf(true);
		ActivityController<AddContactActivity> screen = numbersScreen();
		AddContactActivity numbers = screen.get();
		ListView rows = (ListView) numbers.findViewById(R.id.listView);
		waitFor(() -> rows.getChildCount() == 1);

		numbers.findViewById(R.id.right_tv).performClick();
		PopupWindow menu = shadowOf(app).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.ll_add_contact).performClick();
		AddContactItemActivity add = open(shadowOf(numbers).getNextStartedActivity(), AddContactItemActivity.class);
		add.findViewById(R.id.rl_contact_name).performClick();
		typeInDialog(R.id.et_name, "Grandpa", R.id.tv_ok);
		add.findViewById(R.id.rl_contact_number).performClick();
		typeInDialog(R.id.et_name, "13900000002", R.id.tv_ok);
		add.findViewById(R.id.watch_add_contact_save).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals("Grandpa", watch.members.get(1).name);

		// back on the list (resumed), the new number shows; its delete button removes it
		screen.pause().resume();
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("13900000002", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_add_contact_number)).getText().toString());
		watch.settings.put("hotkeys.key_down", watch.members.get(1).id); // Grandpa on the down key
		rows.getChildAt(1).findViewById(R.id.holder).performClick();
		waitFor(() -> watch.members.size() == 1 && rows.getAdapter().getCount() == 1);
		assertEquals("", watch.settings.get("hotkeys.key_down"));
		// the hot-key screen offers only the numbers left
		openKeys(numbers).findViewById(R.id.rl_sos).performClick();
		assertEquals(1, ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView))
				.getAdapter().getCount());
	}

	@Test
	public void adminChangesOwnNumberAndHandsAdminOver() throws Exception {
		watchOf(true);
		WatchApi.Member grandpa = WatchApi.bind(server.state, watch, "", "Grandpa", "13900000002");
		ActivityController<AddContactActivity> screen = numbersScreen();
		AddContactActivity numbers = screen.get();
		ListView rows = (ListView) numbers.findViewById(R.id.listView);
		waitFor(() -> rows.getChildCount() == 2);

		// a row opens its number for editing: Ann's own number changes, for the server and for the app
		shadowOf(rows).performItemClick(0);
		AddContactItemActivity edit = open(shadowOf(numbers).getNextStartedActivity(), AddContactItemActivity.class);
		assertEquals(edit.getString(R.string.watch_edit_contact), ((TextView) edit.findViewById(R.id.back_tv)).getText().toString());
		edit.findViewById(R.id.rl_contact_number).performClick();
		typeInDialog(R.id.et_name, "13900000003", R.id.tv_ok);
		edit.findViewById(R.id.watch_add_contact_save).performClick();
		waitFor(() -> edit.isFinishing() && "13900000003".equals(app.selectDeviceBean.number));
		assertEquals("13900000003", watch.members.get(0).number);
		screen.pause().resume();
		TextView mine = (TextView) rows.getChildAt(0).findViewById(R.id.tv_add_contact_number);
		waitFor(() -> mine.getText().toString().equals("13900000003"));
		assertEquals("Mum" + app.getString(R.string.watch_me),
				((TextView) rows.getChildAt(0).findViewById(R.id.tv_add_contact_name)).getText().toString());

		// a long press on Grandpa's row offers him the admin; Ann is admin no longer and may not add numbers
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_modify_admin).performClick();
		waitFor(() -> "0".equals(app.selectDeviceBean.admin));
		assertEquals("1 0", grandpa.admin + " " + watch.members.get(0).admin);
		numbers.findViewById(R.id.right_tv).performClick();
		assertEquals(app.getString(R.string.watch_admin), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminPutsAFamilyNumberOnTheSosKey() throws Exception {
		watchOf(true);
		AddContactActivity numbers = numbersScreen().get();
		ListView rows = (ListView) numbers.findViewById(R.id.listView);
		waitFor(() -> rows.getChildCount() == 1);

		SetShortCutContactActivity keys = openKeys(numbers);
		keys.findViewById(R.id.rl_sos).performClick();
		ListView pick = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		shadowOf(pick).performItemClick(0);
		TextView sos = (TextView) keys.findViewById(R.id.tv_sos_name);
		assertEquals("Mum", sos.getText().toString());
		keys.findViewById(R.id.watch_add_contact_save).performClick();
		waitFor(() -> keys.isFinishing());
		assertEquals(watch.members.get(0).id, watch.settings.get("hotkeys.key_sos"));

		// opened again, the SOS key shows the number the watch keeps for it
		TextView shown = (TextView) openKeys(numbers).findViewById(R.id.tv_sos_name);
		waitFor(() -> shown.getText().toString().equals("Mum"));
	}

	/** The hot-key screen from the family numbers' menu. */
	private SetShortCutContactActivity openKeys(AddContactActivity numbers) {
		numbers.findViewById(R.id.right_tv).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_setting_contact).performClick();
		return open(shadowOf(numbers).getNextStartedActivity(), SetShortCutContactActivity.class);
	}
}
