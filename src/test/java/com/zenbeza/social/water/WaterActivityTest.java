/*
 * Runs the water screens in a chain. After each click it takes the Intent the screen started from
 * the Robolectric shadow and builds the next activity with it, so the path follows the app's own
 * intents. Saved drinks are read back from the fake server's plaza history through records(),
 * which makes each step checkable by count and amount.
 */
package com.zenbeza.social.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.PlazaFlowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The water tracker: a quick cup, an amount added, the day's records and total, a record deleted. */
@RunWith(RobolectricTestRunner.class)
public class WaterActivityTest extends PlazaFlowTest {

	@Test
	public void drinksAddUpAndARecordIsDeleted() throws Exception {
		loggedIn("Ann");
		// opened as the sport screen's water panel opens it
		WaterActivity water = Robolectric.buildActivity(WaterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WaterActivity.class)).setup().get();
		// The quick cup adds one record of 250.
		click(water.findViewById(R.id.choose_cup_view));
		assertEquals(1, records().size());
		// The value is compared as text, whatever type the server stored.
		assertEquals("250", String.valueOf(records().get(0).get("value")));

		click(water.findViewById(R.id.right_tv));
		Intent add = shadowOf(water).getNextStartedActivity();
		assertEquals(AddWaterActivity.class.getName(), add.getComponent().getClassName());
		AddWaterActivity adding = Robolectric.buildActivity(AddWaterActivity.class, add).setup().get();
		click(adding.findViewById(R.id.right_tv)); // no amount: refused
		assertEquals(adding.getString(R.string.enter_water_drink), ShadowToast.getTextOfLatestToast());
		((EditText) adding.findViewById(R.id.et_add_water)).setText("300");
		click(adding.findViewById(R.id.right_tv));
		assertTrue(adding.isFinishing());
		// The records are 250 and 300.
		assertEquals(2, records().size());

		// the day's records from the header
		ListView list = (ListView) water.findViewById(R.id.water_listview);
		// The header view from the adapter is clicked directly rather than through the list.
		click(list.getAdapter().getView(0, null, list));
		Intent day = shadowOf(water).getNextStartedActivity();
		assertEquals(WaterRecordActivity.class.getName(), day.getComponent().getClassName());
		WaterRecordActivity record = Robolectric.buildActivity(WaterRecordActivity.class, day).setup().get();
		ListView rows = (ListView) record.findViewById(R.id.lv_history_record);
		assertEquals(2, rows.getAdapter().getCount());
		// The day's total is 250 + 300 = 550.
		assertTrue(((TextView) record.findViewById(R.id.tv_today_record)).getText().toString().contains("550"));

		click(rows.getAdapter().getView(0, null, rows));
		Intent edit = shadowOf(record).getNextStartedActivity();
		assertEquals(EditWaterRecordActivity.class.getName(), edit.getComponent().getClassName());
		EditWaterRecordActivity editing = Robolectric.buildActivity(EditWaterRecordActivity.class, edit).setup().get();
		// Deleting asks first, and the record goes only after OK is clicked in the dialog.
		click(editing.findViewById(R.id.right_tv));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
		assertTrue(editing.isFinishing());
		assertEquals(1, records().size());

		// a drink added from the day's records: the records screen it goes on to shows today's
		click(record.findViewById(R.id.right_tv));
		AddWaterActivity more = Robolectric.buildActivity(AddWaterActivity.class,
				shadowOf(record).getNextStartedActivity()).setup().get();
		((EditText) more.findViewById(R.id.et_add_water)).setText("200");
		click(more.findViewById(R.id.right_tv));
		// After saving, the add screen started from the records screen goes on to a records
		// screen. It lists the one record left after the delete plus the 200, which makes 2.
		WaterRecordActivity today = Robolectric.buildActivity(WaterRecordActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		rows = (ListView) today.findViewById(R.id.lv_history_record);
		assertEquals(2, rows.getAdapter().getCount());
	}

	private List<Map<String, Object>> records() {
		List<Map<String, Object>> l = server.plaza.history.get("2/" + me.uid);
		// A user with no history yet gives an empty list, so counts start at 0.
		return l == null ? java.util.Collections.<Map<String, Object>>emptyList() : l;
	}
}
