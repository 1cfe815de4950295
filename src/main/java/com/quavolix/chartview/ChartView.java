/*
 * init copies the config, maps each point to a column and requests a new layout; the first onDraw
 * that has a width then scrolls the selected point under the indicator. Drags and flings from the
 * GestureDetector change scrollOffset only through scrollTo, which clamps it to
 * minScroll..maxScroll and reports it, and computeScroll advances a fling step by step. When a
 * touch ends or a fling stops, snapToIndicator lines up the nearest point. Drawing turns a column
 * into x with contentX minus scrollOffset and a value into y with valueToY, draws the scrolling
 * part under a clip, then draws the fixed scale strip on top.
 */
package com.quavolix.chartview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart that scrolls sideways. A fixed strip at the left shows the scale (verical_unit_start
 * to verical_unit_end, a label every verical_unit_incremetal); to its right each horizontal
 * tick (KeduValue) has a column of item_width with its label under the grid. Each PointValue
 * is drawn in the column whose tick value equals its horizontal_value, at the height of its
 * verical_value. A tap on a point selects it and reports its index in the point list to
 * OnChartViewChangeListener.onItemSelected; with isIndicatorMoveWithPoint false, the indicator
 * stays in the middle and the point scrolled under it is selected.
 */
public class ChartView extends View {

	protected ChartViewConfig config = new ChartViewConfig();
	private OnChartViewChangeListener listener;

	/**
	 * columns[i] is the column of listPoint[i]; only init rebuilds it, and the drawing and tap
	 * code index both arrays with the same i.
	 */
	private int[] columns = new int[0];
	/**
	 * Index in listPoint of the selected point. It is 0 even when there are no points, so readers
	 * check it against columns.length first.
	 */
	private int selected;
	/**
	 * How far the content is scrolled left, in pixels; screenX subtracts it from content
	 * positions.
	 */
	private float scrollOffset;
	/**
	 * Set by init so that the next onDraw, once the view has a width, scrolls to the selected
	 * point; indicatorX needs that width.
	 */
	private boolean scrollPending;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;
	private final float pointRadius;

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12sp in pixels; the paddings and label offsets below are multiples of this size.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		pointRadius = 4 * getResources().getDisplayMetrics().density;
		textPaint.setTextSize(textSize);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the finger takes over at the current offset; asking the
				// parent not to intercept keeps a scrolling container from taking the drag.
				scroller.forceFinished(true);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old x minus the new x, so dragging left gives a positive value,
				// a larger offset and a LEFT report to the listener.
				scrollTo(scrollOffset + distanceX);
				if (listener != null && distanceX != 0) {
					listener.onChartViewScrollDirection(distanceX > 0 ? ScrollDirection.LEFT : ScrollDirection.RIGHT);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling moves on x only, starts at the current offset and is bounded by
				// minScroll..maxScroll; the velocity is negated because moving the finger right
				// must lower the offset.
				scroller.fling((int) scrollOffset, 0, (int) -velocityX, 0, (int) minScroll(), (int) maxScroll(), 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int index = pointAt(e.getX());
				if (index >= 0) {
					if (!config.isIndicatorMoveWithPoint) {
						// With a fixed indicator, the tapped point is first scrolled under the
						// middle and then selected.
						scrollTo(contentX(columns[index]) - indicatorX());
					}
					select(index);
				}
				return true;
			}
		});
	}

	public void init(ChartViewConfig config) {
		this.config = config;
		List<PointValue> points = config.listPoint;
		columns = new int[points.size()];
		for (int i = 0; i < points.size(); i++) {
			columns[i] = columnOf(points.get(i), i, config.listHorizontal);
		}
		// Clamps the selection into 0..size-1; with an empty list size-1 is -1 and the max keeps
		// it at 0, e.g. itemSelection 9 with 5 points gives 4.
		selected = Math.max(0, Math.min(points.size() - 1, config.itemSelection));
		// Stops a fling begun on the old data, so computeScroll does not keep moving the new
		// chart.
		scroller.forceFinished(true);
		scrollPending = true;
		// requestLayout makes onMeasure pick up new sizes from the config.
		requestLayout();
		invalidate();
	}

	public void setOnChartViewChangeListener(OnChartViewChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The scale labels: start, start + incremental, ... while not above end. A step of 0 or
	 * less gives only start and end.
	 */
	static List<Float> scaleValues(float start, float end, float incremental) {
		// E.g. start 0, end 100 and step 30 give 0, 30, 60 and 90; 100 is not a whole number of
		// steps from the start, so it gets no label.
		List<Float> values = new ArrayList<Float>();
		if (incremental <= 0) {
			values.add(start);
			if (end != start) {
				values.add(end);
			}
			return values;
		}
		// A small tolerance keeps the end label when the steps add up to it with float error.
		for (int k = 0; start + k * incremental <= end + incremental * 1e-4f; k++) {
			values.add(start + k * incremental);
		}
		return values;
	}

	/**
	 * The column of a point: the tick whose value equals its horizontal_value, else that value
	 * read as a column number, else the point's own index.
	 */
	static int columnOf(PointValue point, int index, List<KeduValue> ticks) {
		if (point.horizontal_value != null) {
			for (int i = 0; i < ticks.size(); i++) {
				// Matching uses String.equals on the raw texts, so "3" and "03" differ; the first
				// matching tick wins.
				if (point.horizontal_value.equals(ticks.get(i).value)) {
					return i;
				}
			}
			try {
				// E.g. "4" with no tick of that value puts the point in column 4, which may lie
				// past the last tick; columnCount then widens the chart.
				return Integer.parseInt(point.horizontal_value.trim());
			} catch (NumberFormatException e) {
				// falls through to the index
			}
		}
		return index;
	}

	/**
	 * The number at the start of a value such as "61.5" or "61.5kg"; null when there is none.
	 */
	static Float parseValue(String text) {
		if (text == null) {
			return null;
		}
		// lookingAt anchors the match at the start only, so "61.5kg" gives 61.5, "kg61" and ".5"
		// give null, and "61." gives 61.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+(\\.\\d+)?").matcher(text.trim());
		if (m.lookingAt()) {
			return Float.valueOf(m.group());
		}
		return null;
	}

	// ---- geometry

	private float topPad() {
		// Three text heights leave room for the unit text drawn at 1.5 text sizes and for the
		// value label above a point that is near the top.
		return textSize * 3;
	}

	private float bottomPad() {
		// This holds the tick labels, which are drawn 1.5 text sizes below the grid.
		return textSize * 2.5f;
	}

	private float gridTop() {
		return topPad();
	}

	private float gridBottom() {
		return getHeight() - bottomPad();
	}

	private int columnCount() {
		// Takes the largest of the tick count, cloumn, and one past the highest point column, e.g.
		// 5 ticks, cloumn 7 and a point in column 9 give 10.
		int count = Math.max(config.listHorizontal.size(), config.cloumn);
		for (int column : columns) {
			count = Math.max(count, column + 1);
		}
		return count;
	}

	private float contentX(int column) {
		// Columns start after the scale strip, and x is the middle of the column, e.g. a margin of
		// 100 and item_width 100 put column 2 at 350 before scrolling.
		return config.verical_kedu_leftmargin + column * config.item_width + config.item_width / 2f;
	}

	private float screenX(int column) {
		return contentX(column) - scrollOffset;
	}

	private float indicatorX() {
		// The indicator sits in the middle of the area right of the strip, e.g. width 800 and
		// margin 100 give 450.
		return config.verical_kedu_leftmargin + (getWidth() - config.verical_kedu_leftmargin) / 2f;
	}

	private float minScroll() {
		// With a fixed indicator, the bounds are the offsets that put the first and the last point
		// under it, so these may be negative.
		if (!config.isIndicatorMoveWithPoint && columns.length > 0) {
			return contentX(columns[0]) - indicatorX();
		}
		return 0;
	}

	private float maxScroll() {
		if (!config.isIndicatorMoveWithPoint && columns.length > 0) {
			return contentX(columns[columns.length - 1]) - indicatorX();
		}
		// Otherwise the content scrolls until its right edge meets the view's, e.g. margin 100, 10
		// columns of 100 and width 800 give 300; narrower content gives 0.
		return Math.max(0, config.verical_kedu_leftmargin + columnCount() * config.item_width - getWidth());
	}

	protected float valueToY(float value) {
		float range = config.verical_unit_end - config.verical_unit_start;
		// A zero range puts every value on the grid bottom instead of dividing by zero. E.g. start
		// 40, end 80 and value 60 give a fraction of 0.5, which is halfway up; values outside
		// start..end fall outside the grid.
		float fraction = range == 0 ? 0 : (value - config.verical_unit_start) / range;
		return gridBottom() - fraction * (gridBottom() - gridTop());
	}

	private void scrollTo(float offset) {
		// All offset changes pass through here so they are clamped and reported; with a fixed
		// indicator and one point, min equals max and the chart cannot move.
		float clamped = Math.max(minScroll(), Math.min(maxScroll(), offset));
		if (clamped != scrollOffset) {
			scrollOffset = clamped;
			if (listener != null) {
				listener.onChartViewScrolled((int) scrollOffset);
			}
		}
		invalidate();
	}

	/**
	 * The point whose column holds x, or -1.
	 */
	private int pointAt(float x) {
		// A tap on the scale strip selects nothing.
		if (x < config.verical_kedu_leftmargin) {
			return -1;
		}
		int best = -1;
		// Only points within half a column of x count. Because of <=, a later point at an equal
		// distance replaces an earlier one, so among points that share a column the last is
		// chosen.
		float bestDistance = config.item_width / 2f;
		for (int i = 0; i < columns.length; i++) {
			float distance = Math.abs(screenX(columns[i]) - x);
			if (distance <= bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best;
	}

	private void select(int index) {
		// Tapping the point that is already selected reports onIndicatorClick rather than
		// onItemSelected; a new index is stored before the listener is told.
		if (index == selected) {
			if (listener != null) {
				listener.onIndicatorClick(index);
			}
		} else {
			selected = index;
			if (listener != null) {
				listener.onItemSelected(index, config.listPoint.get(index));
			}
		}
		invalidate();
	}

	/**
	 * Fixed indicator: the point nearest the middle is moved under it and selected.
	 */
	private void snapToIndicator() {
		// Only the fixed-indicator mode snaps; a moving indicator leaves the chart where the drag
		// ended.
		if (config.isIndicatorMoveWithPoint || columns.length == 0) {
			return;
		}
		int nearest = 0;
		for (int i = 1; i < columns.length; i++) {
			// The strict < keeps the earlier point when two are equally near.
			if (Math.abs(screenX(columns[i]) - indicatorX()) < Math.abs(screenX(columns[nearest]) - indicatorX())) {
				nearest = i;
			}
		}
		scrollTo(contentX(columns[nearest]) - indicatorX());
		// Selecting only on a change keeps a snap onto the current point from firing
		// onIndicatorClick.
		if (nearest != selected) {
			select(nearest);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a tap's onSingleTapUp has already scrolled and selected
		// before this snap. While a fling runs, snapping waits for computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snapToIndicator();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the fling still has steps. scrollTo invalidates, which
		// brings the next computeScroll, so the fling moves on frame by frame and snaps on its
		// last step.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX());
			if (scroller.isFinished()) {
				snapToIndicator();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is the strip plus cloumn columns wide and the rows plus padding high;
		// resolveSize lets the parent's limits win, e.g. the defaults ask for 100 + 7 * 100 = 800
		// pixels wide.
		int width = config.verical_kedu_leftmargin + config.cloumn * config.item_width;
		int height = (int) (topPad() + config.row * config.item_height + bottomPad());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	// ---- drawing

	private int color(int resId, int fallback) {
		// 0 means no colour is set and picks the fallback; a value that is not a colour resource
		// is used as the colour itself.
		if (resId == 0) {
			return fallback;
		}
		try {
			return getResources().getColor(resId);
		} catch (Resources.NotFoundException e) {
			return resId;
		}
	}

	private String formatNumber(float value) {
		// Type 1 always shows one decimal (60 gives "60.0"); otherwise whole values drop the
		// decimals (60.0 gives "60") and others print as Float does (61.5).
		if (config.verical_lable_value_type == 1) {
			return String.format(java.util.Locale.US, "%.1f", value);
		} else if (value == Math.round(value)) {
			return String.valueOf(Math.round(value));
		}
		return String.valueOf(value);
	}

	private String formatLabel(float value) {
		String text = formatNumber(value);
		return config.verical_need_to_fragment ? text + config.verical_unit_text : text;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Runs once after init, as soon as the view has a width. The old offset is dropped first,
		// and scrollTo then clamps the target to the new bounds.
		if (scrollPending && getWidth() > 0) {
			scrollPending = false;
			scrollOffset = 0;
			// With no points, selected is 0 and columns is empty, so this check skips the scroll.
			if (selected < columns.length) {
				scrollTo(contentX(columns[selected]) - indicatorX());
			}
		}
		int left = config.verical_kedu_leftmargin;
		int gridColor = color(config.grid_line_color, 0xffdddddd);
		int labelColor = color(config.verical_unit_lable_color, 0xff888888);
		List<Float> scale = scaleValues(config.verical_unit_start, config.verical_unit_end, config.verical_unit_incremetal);

		canvas.save();
		// The clip keeps the scrolling grid, lines and points off the scale strip, which is drawn
		// after restore.
		canvas.clipRect(left, 0, getWidth(), getHeight());
		if (config.isShowGridViewGradient) {
			// The fade keeps only the RGB of the grid colour and runs from a partial alpha at the
			// top to fully transparent at the bottom.
			fillPaint.setShader(new LinearGradient(0, gridTop(), 0, gridBottom(), (gridColor & 0x00ffffff) | 0x40000000,
					gridColor & 0x00ffffff, Shader.TileMode.CLAMP));
			canvas.drawRect(left, gridTop(), getWidth(), gridBottom(), fillPaint);
			fillPaint.setShader(null);
		}
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(gridColor);
		// Dashes are 8 pixels drawn and 6 skipped.
		linePaint.setPathEffect(config.isGridLinePathEffect ? new DashPathEffect(new float[] {8, 6}, 0) : null);
		int count = columnCount();
		if (config.isShowGridLine && config.isShowGridHorizontalLine) {
			for (float value : scale) {
				float y = valueToY(value);
				canvas.drawLine(left, y, getWidth(), y, linePaint);
			}
		}
		if (config.isShowGridLine && config.isShowGridVericalLine) {
			for (int i = 0; i < count; i++) {
				canvas.drawLine(screenX(i), gridTop(), screenX(i), gridBottom(), linePaint);
			}
		}
		// The dash effect is cleared so that the base line and all later strokes are solid.
		linePaint.setPathEffect(null);
		if (config.horizontal_line_show) {
			canvas.drawLine(left, gridBottom(), getWidth(), gridBottom(), linePaint);
		}
		drawTicks(canvas, labelColor);
		drawSeries(canvas);
		drawSelection(canvas);
		// The indicator line is always drawn in the fixed-indicator mode.
		if (config.drawCenterLine || !config.isIndicatorMoveWithPoint) {
			linePaint.setColor(color(config.indicator_Linecolor, gridColor));
			canvas.drawLine(indicatorX(), gridTop(), indicatorX(), gridBottom(), linePaint);
		}
		canvas.restore();

		// The scale strip stays in place while the chart scrolls.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		// Labels are right-aligned half a text size left of the strip edge; adding a third of the
		// text size moves the baseline down so each label sits about level with its line.
		float textX = left - textSize / 2;
		for (float value : scale) {
			textPaint.setColor(labelColor);
			canvas.drawText(formatLabel(value), textX, valueToY(value) + textSize / 3, textPaint);
			if (config.verical_kedu_line_show) {
				linePaint.setColor(color(config.grid_line_kedu_color, gridColor));
				canvas.drawLine(left - textSize / 3, valueToY(value), left, valueToY(value), linePaint);
			}
		}
		if (config.verical_line_show) {
			linePaint.setColor(gridColor);
			canvas.drawLine(left, gridTop(), left, gridBottom(), linePaint);
		}
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (config.unit_show && config.verical_unit_text != null) {
			textPaint.setColor(color(config.verical_unit_color, labelColor));
			canvas.drawText(config.verical_unit_text, textSize / 2, textSize * 1.5f, textPaint);
		}
		if (config.horizontal_unit_text != null) {
			textPaint.setColor(color(config.verical_unit_lable_sub_color, labelColor));
			canvas.drawText(config.horizontal_unit_text, textSize / 2, gridBottom() + textSize * 1.5f, textPaint);
		}
	}

	private void drawTicks(Canvas canvas, int labelColor) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		// -1 when nothing is selected, so no tick label gets the highlight colour.
		int selectedColumn = selected < columns.length ? columns[selected] : -1;
		List<KeduValue> ticks = config.listHorizontal;
		for (int i = 0; i < ticks.size(); i++) {
			float x = screenX(i);
			if (config.horizontal_kedu_line_show) {
				canvas.drawLine(x, gridBottom(), x, gridBottom() + textSize / 3, linePaint);
			}
			// The step thins out the labels but not the tick marks, e.g. step 3 labels ticks 0, 3
			// and 6.
			if (i % config.horizontal_label_step != 0 || ticks.get(i).display_value == null) {
				continue;
			}
			textPaint.setColor(i == selectedColumn ? color(config.seclect_unit_lable_sub_color, labelColor) : labelColor);
			canvas.drawText(ticks.get(i).display_value, x, gridBottom() + textSize * 1.5f, textPaint);
		}
	}

	/**
	 * Draws the points' line; TwoLineView adds the second one.
	 */
	protected void drawSeries(Canvas canvas) {
		int lineColor = color(config.path_line_color, 0xff057caa);
		drawLine(canvas, false, lineColor, color(config.point_circle_color_interval, lineColor),
				color(config.point_circle_color_outside, lineColor), config.isFillPointRegion);
	}

	/**
	 * One line through the points' verical_value, or second_value when second is set.
	 */
	protected void drawLine(Canvas canvas, boolean second, int lineColor, int innerColor, int outerColor, boolean fill) {
		List<PointValue> points = config.listPoint;
		List<float[]> xy = new ArrayList<float[]>();
		for (int i = 0; i < points.size(); i++) {
			PointValue point = points.get(i);
			// Empty points and values with no leading number are skipped, and the line joins the
			// remaining points straight across the gap.
			Float value = point.bEmpty ? null : parseValue(second ? point.second_value : point.verical_value);
			if (value != null) {
				xy.add(new float[] {screenX(columns[i]), valueToY(value)});
			}
		}
		if (xy.isEmpty()) {
			return;
		}
		Path path = new Path();
		path.moveTo(xy.get(0)[0], xy.get(0)[1]);
		for (int i = 1; i < xy.size(); i++) {
			float[] a = xy.get(i - 1);
			float[] b = xy.get(i);
			if (config.isSmoothPoint) {
				// Both control points sit at the x midpoint, one at each end's height, so the
				// curve leaves and enters every point level.
				float midX = (a[0] + b[0]) / 2;
				path.cubicTo(midX, a[1], midX, b[1], b[0], b[1]);
			} else {
				path.lineTo(b[0], b[1]);
			}
		}
		if (fill) {
			Path area = new Path(path);
			// The area is closed down to the grid bottom under the last point and back under the
			// first.
			area.lineTo(xy.get(xy.size() - 1)[0], gridBottom());
			area.lineTo(xy.get(0)[0], gridBottom());
			area.close();
			// Only the RGB is kept so the alpha can be set below: with isFill a fade from half
			// alpha at the top to none at the bottom, otherwise one flat partial alpha.
			int regionColor = color(config.region_connect_color, lineColor) & 0x00ffffff;
			fillPaint.setStyle(Paint.Style.FILL);
			if (config.isFill) {
				fillPaint.setShader(new LinearGradient(0, gridTop(), 0, gridBottom(), regionColor | 0x80000000, regionColor,
						Shader.TileMode.CLAMP));
			} else {
				fillPaint.setColor(regionColor | 0x40000000);
			}
			canvas.drawPath(area, fillPaint);
			fillPaint.setShader(null);
		}
		linePaint.setColor(lineColor);
		// The line is 2dp thick; the width goes back to 1 afterwards for the grid strokes of the
		// next draw.
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		canvas.drawPath(path, linePaint);
		linePaint.setStrokeWidth(1);
		for (float[] p : xy) {
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(outerColor);
			canvas.drawCircle(p[0], p[1], pointRadius, fillPaint);
			// Each point is an outer disc with an inner dot of 0.6 of its radius;
			// isPointCircleIntervalStoke makes the inner dot a ring.
			fillPaint.setStyle(config.isPointCircleIntervalStoke ? Paint.Style.STROKE : Paint.Style.FILL);
			fillPaint.setColor(innerColor);
			canvas.drawCircle(p[0], p[1], pointRadius * 0.6f, fillPaint);
		}
		fillPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * A ring around the selected point, its value above it and, with lableLine, a dashed line
	 * down to its label.
	 */
	private void drawSelection(Canvas canvas) {
		if (selected >= columns.length) {
			return;
		}
		PointValue point = config.listPoint.get(selected);
		Float value = parseValue(point.verical_value);
		// Empty points and values without a number get no selection mark; only verical_value is
		// read here.
		if (value == null || point.bEmpty) {
			return;
		}
		float x = screenX(columns[selected]);
		float y = valueToY(value);
		int lineColor = color(config.path_line_color, 0xff057caa);
		if (config.lableLine) {
			linePaint.setColor(color(config.indicator_Linecolor, lineColor));
			linePaint.setPathEffect(new DashPathEffect(new float[] {8, 6}, 0));
			canvas.drawLine(x, y, x, gridBottom(), linePaint);
			linePaint.setPathEffect(null);
		}
		// The ring uses indicator_outside_circle_color as a resource when set, else fill_color as
		// a plain colour value, else the line colour.
		int ringColor = config.indicator_outside_circle_color != 0 ? color(config.indicator_outside_circle_color, lineColor)
				: config.fill_color != 0 ? config.fill_color : lineColor;
		// A set radius is capped at a quarter column, e.g. 40 with item_width 100 gives 25; an
		// unset one gives twice the point radius.
		float ringRadius = config.indicator_radius > 0 ? Math.min(config.indicator_radius, config.item_width / 4f) : pointRadius * 2;
		linePaint.setColor(ringColor);
		canvas.drawCircle(x, y, ringRadius, linePaint);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(color(config.indicator_title_color, lineColor));
		String title = formatNumber(value) + (config.indicator_title_unit == null ? "" : config.indicator_title_unit);
		// The title is drawn half a text size above the ring.
		canvas.drawText(title, x, y - ringRadius - textSize / 2, textPaint);
	}
}
