/*
 * Builds three rows of 100 px in a 480 × 800 list on a bare Activity, then swipes by sending the
 * list one DOWN, four MOVE and one UP event. The fence test gives SlideCutListView plain clickable
 * TextViews and records what its RemoveListener hears. The contact test wraps each row in a
 * SlideView inside ListViewDel and checks the slide status and scroll. The rows list is shared by
 * fill, the adapter and the assertions.
 */
package com.zenbeza.social.watch.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe rules the watch lists rest on: a fence is deleted by swiping its row left past a third of
 * its width (FencesListActivity), a family number row opens its delete button when swiped left
 * (AddContactActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeListTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own Activity and an empty
	 * rows list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<View> rows = new ArrayList<View>();

	private void fill(ListView list, boolean slideRows) {
		for (int i = 0; i < 3; i++) {
			TextView text = new TextView(activity);
			text.setText("row " + i);
			// Row i spans y from 100·i to 100·i + 100, so a swipe at y 150 lands on row 1 and one
			// at y 50 lands on row 0.
			text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
			if (slideRows) {
				SlideView slideView = new SlideView(activity);
				slideView.setContentView(text);
				rows.add(slideView);
			} else {
				// Fence rows are clickable (they open the fence editor)
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				rows.add(text);
			}
		}
		list.setAdapter(new BaseAdapter() {
			public int getCount() { return rows.size(); }
			public Object getItem(int position) { return rows.get(position); }
			public long getItemId(int position) { return position; }
			// The adapter ignores convertView and returns the stored row, so the views the tests
			// inspect are the ones laid out.
			public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
		});
		// Measuring and laying out gives the rows real positions and widths, which the touch
		// handling and the one-third threshold need.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void swipe(ListView list, float y, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Moves go in quarter steps. From 400 to 100 they are 325, 250, 175 and 100, sent 20
			// ms apart, with UP at 100 ms.
			float x = fromX + (toX - fromX) * i / 4;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void swipingAFenceRowLeftPastAThirdRemovesThatRow() {
		SlideCutListView list = new SlideCutListView(activity);
		fill(list, false);
		final Object[] removed = new Object[2];
		list.setRemoveListener(new SlideCutListView.RemoveListener() {
			@Override
			public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
				removed[0] = direction;
				removed[1] = position;
			}
		});
		// A move of 100 px left is under a third of 480 (160 px), so the row stays.
		swipe(list, 150, 400, 300);
		assertNull("a short swipe keeps the row", removed[0]);
		// A move of 300 px is past 160 px; y 150 makes the removed position 1.
		swipe(list, 150, 400, 100);
		assertEquals(SlideCutListView.RemoveDirection.LEFT, removed[0]);
		assertEquals(1, removed[1]);
		// After the removal callback, the swiped row's scroll is back at 0.
		assertEquals(0, rows.get(1).getScrollX());
	}

	@Test
	public void swipingAContactRowLeftOpensItsDeleteButton() {
		ListViewDel list = new ListViewDel(activity);
		fill(list, true);
		// The value -1 marks that no slide has been heard yet.
		final int[] status = { -1 };
		final View[] slid = new View[1];
		for (View row : rows) {
			((SlideView) row).setOnSlideListener(new SlideView.OnSlideListener() {
				@Override
				public void onSlide(View view, int s) {
					status[0] = s;
					slid[0] = view;
				}
			});
		}
		SlideView row = (SlideView) rows.get(0);
		View holder = row.findViewById(com.zenbeza.social.R.id.holder);
		// A swipe of 200 px left on row 0.
		swipe(list, 50, 400, 200);
		assertEquals(2, status[0]);
		assertEquals(row, slid[0]);
		// A fully open row is scrolled by exactly the width of its holder, the delete area in
		// SlideView's layout; that open state reports status 2.
		assertEquals(holder.getWidth(), row.getScrollX());
		// Calling shrink closes the row and reports status 0.
		row.shrink();
		assertEquals(0, row.getScrollX());
		assertEquals(0, status[0]);
	}
}
