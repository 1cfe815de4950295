/*
 * Drives the plaza tab as a logged-in user through its top menu, then through the meet-up release
 * screen, its address screen and the picture picker. Each screen is built by Robolectric from the
 * intent the previous one started, so the test checks that intent's class name and hands results
 * back by hand with receiveResult. Publishing finishes after the click returns, so the test polls
 * the server's parties list and then the success toast.
 */
package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.explore.activity.MultiImageSelectorActivity;
import com.zenbeza.social.main.rankList.activity.ReleaseYueMeActivity;
import com.zenbeza.social.main.rankList.activity.YueMeAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** The plaza tab's menu switches to the circle and meet-up pages; a meet-up is published with its address. */
@RunWith(RobolectricTestRunner.class)
public class PlazaContainerFragmentTest extends PlazaFlowTest {

	@Test
	public void menuSwitchesPagesAndAMeetUpIsPublished() throws Exception {
		loggedIn("Ann");
		// plazaTab builds MainTabActivity and taps tab 3, so the fragment's view exists before any
		// menu lookup below.
		PlazaContainerFragment tab = plazaTab();
		ViewGroup menu = (ViewGroup) tab.getView().findViewById(R.id.appiontment_lin);

		// Menu children are picked by index with the fragment's CIRCLE and YUE_ME constants, so
		// the layout's child order must match those constants.
		click(menu.getChildAt(PlazaContainerFragment.CIRCLE));
		WebView circle = (WebView) tab.getView().findViewById(R.id.yacker_webview);
		// The expected address is built on server.url(), so the page base the app loads from must
		// point at the test server.
		assertEquals(server.url() + "/web/community.html", shadowOf(circle).getLastLoadedUrl());

		click(menu.getChildAt(PlazaContainerFragment.YUE_ME));
		// isYueMe is a static flag read from the class, not from this fragment instance.
		assertTrue(PlazaContainerFragment.isYueMe);
		WebView meetUps = (WebView) tab.getView().findViewById(R.id.yacker_webview);
		assertEquals(server.url() + "/web/date.html", shadowOf(meetUps).getLastLoadedUrl());

		// "release" on the top bar
		click(tab.getView().findViewById(R.id.appiontment_img_write));
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// would give the next started activity or null.
		Intent open = shadowOf(tab.getActivity()).getNextStartedActivity();
		assertEquals(ReleaseYueMeActivity.class.getName(), open.getComponent().getClassName());
		// Built from the captured intent, so whatever extras the tab put in it reach the release
		// screen.
		final ReleaseYueMeActivity release = Robolectric.buildActivity(ReleaseYueMeActivity.class, open).setup().get();

		// The checks run in order: the activity type is refused first, and only once a type is
		// chosen does the missing picture get its own toast.
		click(release.findViewById(R.id.right_tv)); // no activity type yet
		assertEquals(release.getString(R.string.fill_activity_type), ShadowToast.getTextOfLatestToast());
		click(release.findViewById(R.id.release_yueme_rela_activity));
		GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yueme_gridview);
		// Position 0 picks the first type in the type dialog, the latest dialog shown.
		types.performItemClick(types, 0, 0);
		click(release.findViewById(R.id.right_tv)); // no picture yet
		assertEquals(release.getString(R.string.at_least_on_picture), ShadowToast.getTextOfLatestToast());

		click(release.findViewById(R.id.release_yueme_rela_address));
		Intent where = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(YueMeAddressActivity.class.getName(), where.getComponent().getClassName());
		YueMeAddressActivity address = Robolectric.buildActivity(YueMeAddressActivity.class, where).setup().get();
		((EditText) address.findViewById(R.id.yue_me_address_ed)).setText("Central Park gate 2");
		click(address.findViewById(R.id.right_tv));
		// Without this hand-off the release screen never sees the address screen's result, and its
		// address text stays as it was.
		shadowOf(release).receiveResult(where, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
		// the located city, then what was typed
		String place = ((TextView) release.findViewById(R.id.release_yueme_tv_address)).getText().toString();
		// The expected text is the address screen's located-city label followed directly by the
		// typed text, with no separator.
		assertEquals(((TextView) address.findViewById(R.id.yue_me_address_tv)).getText() + "Central Park gate 2", place);

		GridView grid = (GridView) release.findViewById(R.id.release_yueme_gridview);
		// In a grid with no pictures yet, cell 0 is the one that opens the picker.
		grid.performItemClick(grid, 0, 0);
		Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(picture("court"));
		// The picker's result is a list of file paths under the "select_result" key; here one 4x3
		// PNG.
		shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		((EditText) release.findViewById(R.id.release_yueme_ed)).setText("tennis anyone?");

		click(release.findViewById(R.id.right_tv));
		waitFor(() -> server.plaza.parties.size() == 1);
		Map<String, String> party = server.plaza.parties.get(0);
		assertEquals(me.uid, party.get("uid"));
		assertEquals(place, party.get("placeInfo"));
		assertEquals("tennis anyone?", party.get("description"));
		// The party's images are addresses under the server's /files/ path, so the picture reaches
		// the server before the party is recorded.
		assertTrue(party.get("images").startsWith(server.url() + "/files/"));
		waitFor(() -> release.getString(R.string.send_success_yueme).equals(ShadowToast.getTextOfLatestToast()));
	}
}
