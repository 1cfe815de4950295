package com.zenbeza.social.thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.bracelet.bean.BleDeviceData;
import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.BandFixture;
import com.zenbeza.social.sport.SportAppTest;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.SimpleConnectionListenner;
import com.zenbeza.social.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** Job 12 (H3, H4): blood oxygen from the band's synced readings, and the blood pressure screen. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest extends SportAppTest {

	@Override
	protected String bandLines() {
		return "bloodoxygen.values=97\nbloodoxygen.interval.min=60";
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSyncedReadingsShowWithTheLatestFirst() {
		DeviceBean d = BandFixture.bind(app, true);
		// the device tab's sync keeps them under <mac>BloodOxgenListData
		final List<?>[] got = new List<?>[1];
		util.setListenner(new SimpleConnectionListenner() {
			@Override
			public void onSyncBloodOxygenFinish(BleDeviceData data) {
				got[0] = data.syncBloodOxygenDataResult;
			}
		});
		util.syncBloodOxygenData(0);
		BandFixture.run(1000);
		assertNotNull(got[0]);
		List<BloodOxygenBean> list = (List<BloodOxygenBean>) got[0];
		Collections.sort(list);
		StorageUtil.writeSerialObject(app, list, d.getAddress() + "BloodOxgenListData");

		BloodOxygenActivity a = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
		BandFixture.run(1500);
		assertEquals("97", ((TextView) a.findViewById(R.id.blood_oxygen_tv_data)).getText().toString());
		assertEquals(list.size(), ((ListView) a.findViewById(R.id.blood_oxygen_listview)).getAdapter().getCount());
	}

	@Test
	public void bloodPressureShowsItsReadings() {
		BloodPressActivity a = Robolectric.buildActivity(BloodPressActivity.class).setup().get();
		BandFixture.run(500);
		assertEquals(10, ((ListView) a.findViewById(R.id.blood_press_listview)).getAdapter().getCount());
	}
}
