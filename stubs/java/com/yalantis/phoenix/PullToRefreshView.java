// Stand-in for com.yalantis.phoenix.PullToRefreshView (the app's own copy, with resetToStartPosotion):
// a ViewGroup around one scrolling child. Pulling the child down while it is at its top and letting go
// past a threshold shows a spinner and calls OnRefreshListener.onRefresh(); setRefreshing(false) or
// resetToStartPosotion() puts the child back.
package com.yalantis.phoenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class PullToRefreshView extends ViewGroup {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final int touchSlop;
	private final int refreshHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean dragging;
	private float downY;
	private int offset;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(refreshHeight / 16f);
		paint.setColor(0xff888888);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** true shows the spinner (without calling the listener); false ends the refresh and puts the child back. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		setOffset(refreshing ? refreshHeight : 0);
	}

	/** Puts the child back at the top at once, whatever the pull state. */
	public void resetToStartPosotion() {
		dragging = false;
		setOffset(0);
	}

	private View target() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private void setOffset(int value) {
		offset = value;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View t = target();
		if (t != null) {
			t.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = target();
		if (child != null) {
			int top = getPaddingTop() + offset;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View t = target();
		if (!isEnabled() || refreshing || t == null || t.canScrollVertically(-1)) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - downY > touchSlop) {
				dragging = true;
			}
			break;
		default:
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The child follows the finger at half speed, at most two refresh heights down.
			setOffset((int) Math.max(0, Math.min(2 * refreshHeight, (ev.getY() - downY) / 2)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= refreshHeight) {
				setRefreshing(true);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				setOffset(0);
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0) {
			// The spinner: an arc that turns while refreshing, and grows with the pull before that.
			float size = refreshHeight / 2f;
			float cx = getWidth() / 2f, cy = getPaddingTop() + offset / 2f;
			RectF oval = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
			float start = refreshing ? (SystemClock.uptimeMillis() % 1000) * 0.36f : 0;
			float sweep = refreshing ? 270 : 300f * Math.min(1f, offset / (float) refreshHeight);
			canvas.drawArc(oval, start, sweep, false, paint);
			if (refreshing && isShown()) {
				postInvalidateDelayed(33);
			}
		}
	}
}
