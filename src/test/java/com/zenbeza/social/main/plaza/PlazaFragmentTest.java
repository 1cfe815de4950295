package com.zenbeza.social.main.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.View.CollapsibleTextView;
import com.zenbeza.social.main.plaza.View.XListView;
import com.yalantis.phoenix.PullToRefreshView;
import com.zenbeza.standin.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plaza feed, pulled to refresh, filtered from the top-right menu and paged. */
@RunWith(RobolectricTestRunner.class)
public class PlazaFragmentTest extends PlazaFlowTest {

	@Test
	public void feedFollowsTheFilterMenuAndPages() throws Exception {
		loggedIn("Ann");
		State.Account bob = account("Bob", "1"), cat = account("Cat", "2"), dan = account("Dan", "1");
		befriend(me, dan);
		for (int i = 0; i < 10; i++)
			post(bob, "bob " + i, 3, "0");
		post(cat, "cat", 1, "0");
		post(dan, "dan", 1, "0");
		post(dan, "friends only", 1, "1");

		PlazaContainerFragment tab = plazaTab();
		final XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
		// the device language (English) first: Bob's ten, a full page, sent
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, PlazaRowActionsTest.row(list, 0).findViewById(R.id.tv_send).getVisibility());

		// pulled down at the top: the newest post comes first
		post(bob, "bob new", 3, "0");
		PullToRefreshView pull = (PullToRefreshView) tab.getView().findViewById(R.id.pull_to_refresh);
		pull.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		pull.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 400, 0));
		pull.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 0, 400, 0));
		waitFor(() -> "bob new".equals(((CollapsibleTextView) PlazaRowActionsTest.row(list, 0)
				.findViewById(R.id.tv_content_lin)).getDesc().getText().toString()));

		choose(tab, 1); // everyone: the friends-only post too, as Dan is a friend
		waitFor(() -> rows(list) == 10 && "friends only".equals(((CollapsibleTextView) PlazaRowActionsTest.row(list, 1)
				.findViewById(R.id.tv_content_lin)).getDesc().getText().toString()));
		list.startLoadMore();
		waitFor(() -> rows(list) == 14);

		choose(tab, 4); // women
		waitFor(() -> rows(list) == 1);
		choose(tab, 2); // friends
		waitFor(() -> rows(list) == 2);
		choose(tab, 5); // advanced: nothing asked, an empty list
		assertEquals(0, rows(list));
	}

	/** Taps the write button and the menu entry, as the user picks a filter. */
	private static void choose(PlazaContainerFragment tab, int position) {
		click(tab.getView().findViewById(R.id.appiontment_img_write));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView();
		items.performItemClick(items, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
