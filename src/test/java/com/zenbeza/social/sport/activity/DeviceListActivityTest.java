/*
 * Checks the device list with two bands on the signed-in account. A second band, OTHER, is added
 * as not default before the fixture's band is bound as default and connected. Tapping the second
 * row makes OTHER the default and sends the app to the main screen on page 2. Deleting the fixture
 * band's row through the confirm dialog then removes it from BlueToothUtil's devices.
 */
package com.zenbeza.social.sport.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The device list switches the default band and unbinds one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest extends SportAppTest {

	private static final String OTHER = "C4:7C:8D:6A:3B:02";

	/**
	 * Builds the view of child i in group 0, where both bands are listed, straight from the
	 * adapter rather than from laid-out rows.
	 */
	private static View child(DeviceListActivity a, int i) {
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.exlv_device_list);
		ExpandableListAdapter ad = lv.getExpandableListAdapter();
		return ad.getChildView(0, i, false, null, lv);
	}

	private static String address(DeviceListActivity a, int i) {
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.exlv_device_list);
		return ((DeviceBean) lv.getExpandableListAdapter().getChild(0, i)).getAddress();
	}

	@Test
	public void anotherBandBecomesTheDefaultAndOneIsUnbound() throws Exception {
		DeviceBean other = new DeviceBean(OTHER, "W027L", DeviceBean.BAND, false);
		other.setDeviceType("W027L");
		other.setUid(account.uid);
		util.addDevice(other);
		BandFixture.bind(app, true);
		DeviceListActivity a = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		BandFixture.settle();
		// The bound default band is listed first, before OTHER.
		assertEquals(BandFixture.BAND, address(a, 0));

		child(a, 1).findViewById(R.id.contentView).performClick();
		assertEquals(OTHER, util.getDefaultDevice().getAddress());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("page_number", -1));

		// unbinding the band that is not the default takes it off the list
		int i = address(a, 0).equals(BandFixture.BAND) ? 0 : 1;
		// The index is found by address because switching the default may have reordered the rows.
		child(a, i).findViewById(R.id.delete_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_remind_btn_yes).performClick();
		// The unbind completes on later looper turns, so the looper is advanced in 200 ms steps
		// until the band is gone from BlueToothUtil.
		waitFor(() -> {
			BandFixture.run(200);
			return !util.containDevice(BandFixture.BAND);
		});
		assertEquals(1, util.getDevices().size());
		assertFalse(util.containDevice(BandFixture.BAND));
	}
}
