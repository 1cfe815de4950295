/*
 * Drives the fence list and the map-based fence editor through the shared watch-flow harness, as
 * the admin of the watch. Each test acts on the screens, then checks the server's fence records in
 * watch.fences. The map's markers and circles are read through onMap. After each map callback the
 * main looper is idled so the screen's posted work runs before the next step.
 */
package com.zenbeza.social.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.watch.WatchFlowTest;
import com.zenbeza.social.watch.amap.WatchAmapSettingFenceActivity;
import com.zenbeza.standin.server.WatchApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A geofence added with its centre by long-press (an empty name refused), listed, then deleted by a swipe;
 * a centre found by POI search (an empty search refused); a fence edited (in/out, radius).
 */
@RunWith(RobolectricTestRunner.class)
public class FencesTest extends WatchFlowTest {

	@Test
	public void addListAndDeleteAFence() throws Exception {
		// As in the other watch tests, watchOf(true) makes the signed-in user the watch's admin.
		watchOf(true);
		openHome();
		FencesListActivity fences = open(press(R.id.watch_main_fence), FencesListActivity.class);
		fences.findViewById(R.id.right_tv).performClick();
		WatchAmapSettingFenceActivity edit = open(shadowOf(fences).getNextStartedActivity(), WatchAmapSettingFenceActivity.class);
		// the map hands the long-pressed point to the screen, which looks up its address and draws the fence
		edit.onMapLongClick(new LatLng(22.5431, 114.0579));
		// Runs the address lookup and fence drawing that onMapLongClick posts, so the centre is
		// set before saving.
		shadowOf(Looper.getMainLooper()).idle();

		edit.findViewById(R.id.right_tv).performClick();
		// With no title, saving only shows this toast; nothing reaches the server, as the empty
		// list below proves.
		assertEquals(edit.getString(R.string.watch_input_frence_title), ShadowToast.getTextOfLatestToast());
		assertTrue(watch.fences.isEmpty());

		((EditText) edit.findViewById(R.id.et_fence_title)).setText("School");
		edit.findViewById(R.id.right_tv).performClick();
		// A successful save starts the fence list again; started(edit) returns that intent.
		FencesListActivity list = open(started(edit), FencesListActivity.class);
		assertEquals("22.5431", watch.fences.get(0).lat);
		// Type "1" is what the in button gives (see editAFence), so a new fence is saved as an in
		// fence.
		assertEquals("1", watch.fences.get(0).type);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("School", ((TextView) rows.getChildAt(0).findViewById(R.id.watch_device_name)).getText().toString());

		// swiped left past a third of its width, the row's fence is deleted
		long t = SystemClock.uptimeMillis();
		// The swipe starts 10 px from the right edge and moves left in four equal steps of
		// (w-20)/4. For w=480 the x values are 470, 355, 240, 125, then up at 10, which is far
		// past a third of the width.
		float y = rows.getChildAt(0).getTop() + 5, w = rows.getWidth();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		for (int i = 1; i <= 4; i++)
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, w - 10 - (w - 20) * i / 4, y, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		// The delete goes to the server, so the test waits until the record is gone.
		waitFor(() -> watch.fences.isEmpty());
	}

	@Test
	public void centreByPoiSearch() throws Exception {
		watchOf(true);
		// The reported position lets the screen place the watch's marker and find the city to
		// search in.
		report("la", "22.5431", "lo", "114.0579");
		openHome();
		FencesListActivity fences = open(press(R.id.watch_main_fence), FencesListActivity.class);
		fences.findViewById(R.id.right_tv).performClick();
		WatchAmapSettingFenceActivity edit = open(shadowOf(fences).getNextStartedActivity(), WatchAmapSettingFenceActivity.class);
		List<Marker> markers = onMap(((MapView) edit.findViewById(R.id.amapView)).getMap(), "markers");
		// the watch's position, asked for by the screen, gives the city to search in
		waitFor(() -> !markers.isEmpty());
		edit.findViewById(R.id.watch_btn_search).performClick();
		// An empty search field is refused with this toast, before any search runs.
		assertEquals(edit.getString(R.string.watch_str_search_city_is_empty), ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.watch_et_search)).setText("图书馆");
		edit.findViewById(R.id.watch_btn_search).performClick();
		// Lets the search result be drawn. The single marker left means the result replaced the
		// watch's marker.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, markers.size());
		// The title is passed as the message, so a failure shows what was found.
		assertTrue(markers.get(0).getTitle(), markers.get(0).getTitle().startsWith("深圳图书馆"));
		// the found place, long-pressed, is the fence's centre
		edit.onMapLongClick(markers.get(0).getPosition());
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.et_fence_title)).setText("Library");
		edit.findViewById(R.id.right_tv).performClick();
		started(edit);
		// The saved centre is the found place's, not the watch's reported position.
		assertEquals("22.5446", watch.fences.get(0).lat);
		assertEquals("114.0601", watch.fences.get(0).lnt);
	}

	@Test
	public void editAFence() throws Exception {
		watchOf(true);
		// The fence is seeded straight into the server state: a leave fence (type "2") of 500 m,
		// which the edit screen must show.
		WatchApi.Fence school = new WatchApi.Fence();
		school.id = "70";
		school.eqId = IMEI;
		school.title = "School";
		school.lat = "22.5431";
		school.lnt = "114.0579";
		school.dist = "500";
		school.type = "2";
		watch.fences.add(school);
		openHome();
		FencesListActivity fences = open(press(R.id.watch_main_fence), FencesListActivity.class);
		ListView rows = (ListView) fences.findViewById(R.id.listView);
		waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		WatchAmapSettingFenceActivity edit = open(shadowOf(fences).getNextStartedActivity(), WatchAmapSettingFenceActivity.class);
		assertEquals("School", ((EditText) edit.findViewById(R.id.et_fence_title)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.watch_fence_leave_btn)).isChecked());
		List<Circle> circles = onMap(((MapView) edit.findViewById(R.id.amapView)).getMap(), "circles");
		// The circle is drawn only after the screen has read the fence, hence the wait.
		waitFor(() -> circles.get(0).getRadius() == 500);
		assertEquals(new LatLng(22.5431, 114.0579), circles.get(0).getCenter());

		// an "in" fence now, its radius 300 m from the picker
		edit.findViewById(R.id.watch_fence_in_btn).performClick();
		shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.watch_et_search)); // a field holds the focus, as on a phone
		edit.findViewById(R.id.watch_setting_fence_area).performClick();
		((WheelView) edit.findViewById(R.id.wv_one)).setCurrentItem(2);
		edit.findViewById(R.id.btnSubmit).performClick();
		assertEquals(300, circles.get(0).getRadius(), 0);
		edit.findViewById(R.id.right_tv).performClick();
		FencesListActivity list = open(started(edit), FencesListActivity.class);
		// Editing updates the seeded record in place, adding none: its type and radius change, its
		// centre stays.
		assertEquals(1, watch.fences.size());
		assertEquals("1", school.type);
		assertEquals("300", school.dist);
		assertEquals("22.5431", school.lat);
		ListView after = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> after.getChildCount() == 1);
		// The row shows the radius through watch_str_area, formatted with the saved "300".
		assertEquals(list.getString(R.string.watch_str_area, "300"),
				((TextView) after.getChildAt(0).findViewById(R.id.watch_tv_area)).getText().toString());
	}
}
