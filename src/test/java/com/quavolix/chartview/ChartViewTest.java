/*
 * Tests ChartView in two ways: the static scaleValues that builds axis values, and a tap that
 * selects a column. The tap test configures three columns with ticks and points, records the index
 * given to onItemSelected, and measures and lays out the chart at a fixed size. It then sends a
 * down and an up event at one spot inside the last column and expects index 2.
 */
package com.quavolix.chartview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartViewTest {

	@Test
	public void scaleRunsFromStartByStepUpToEnd() {
		// Counting from 28 in steps of 3 gives 28 through 43; the next value, 46, would pass 45,
		// so it stops, and 45 itself is left out because no step lands on it.
		assertEquals(Arrays.asList(28f, 31f, 34f, 37f, 40f, 43f), ChartView.scaleValues(28, 45, 3));
		// From 70 in steps of 10, the values 70 through 130 are 7 in all, so an end that a step
		// reaches exactly is included.
		assertEquals(7, ChartView.scaleValues(70, 130, 10).size());
		// A step of 0 yields just the start and the end.
		assertEquals(Arrays.asList(0f, 100f), ChartView.scaleValues(0, 100, 0));
	}

	@Test
	public void tapOnAPointReportsItsIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChartView chart = new ChartView(activity);
		// A FrameLayout parent gives the chart a parent, as it would have in a layout.
		new FrameLayout(activity).addView(chart);
		List<KeduValue> ticks = new ArrayList<KeduValue>();
		List<PointValue> points = new ArrayList<PointValue>();
		for (int i = 0; i < 3; i++) {
			KeduValue tick = new KeduValue();
			tick.value = "" + i;
			tick.display_value = "d" + i;
			ticks.add(tick);
			PointValue point = new PointValue();
			point.horizontal_value = "" + i;
			point.verical_value = "" + (36 + i);
			points.add(point);
		}
		// Vertical units from 35 to 40 in steps of 1 cover the point values 36, 37 and 38.
		chart.init(new ChartViewConfig().setCloumn(3).setRow(4).setItem_height(50).setItem_width(100)
				.setVerical_kedu_leftmargin(80).setVerical_unit_start(35).setVerical_unit_end(40)
				.setVerical_unit_incremetal(1).setListHorizontalKeduAndValueType(ticks, 0, "1").setListPoint(points));
		final int[] selected = {-1};
		chart.setOnChartViewChangeListener(new OnChartViewChangeListener() {
			public void onItemSelected(int index, Object selectedValue) {
				selected[0] = index;
			}

			public void onIndicatorClick(int index) {
			}

			public void onChartViewScrolled(int offset) {
			}

			public void onChartViewScrollDirection(ScrollDirection scrollDirection) {
			}
		});
		// A width of 380 is the 80 margin plus 3 columns of 100, so column 2 spans x 280 to 380.
		chart.measure(View.MeasureSpec.makeMeasureSpec(380, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 380, 300);
		// Column 2 is centred at 80 + 2 * 100 + 50.
		long t = SystemClock.uptimeMillis();
		// The down and up events share one spot 10 ms apart, so the chart sees a tap rather than a
		// drag.
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 330, 150, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 330, 150, 0));
		// selected starts at -1, so the test fails if the listener is never called.
		assertEquals(2, selected[0]);
	}
}
