/*
 * Keeps a selected index and a pixel offset; fill rebuilds every child row from them after each
 * layout, scroll step or data change. The selected row is centred and shifted by the offset, with
 * neighbours whole row heights above and below. Dragging calls scrollRows, which moves the offset
 * and shifts the selection by one row each time the offset passes half a row. On release either a
 * Scroller fling or a snap starts; computeScroll feeds the Scroller's steps back into scrollRows,
 * snaps after a fling, then clears the offset and reports the selection. Views are cached by
 * unwrapped index, so in endless mode one adapter position can fill several rows.
 */
package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Vertical scrolling strip of adapter rows with the selected row in the middle. Dragging and
 * flinging move the rows; when they stop, the nearest row snaps to the middle and becomes the
 * selection. Optionally endless (the rows repeat). Each child's tag is its child index as text,
 * which the pickers' listeners use to restyle the selected row's neighbours.
 */
public class TosGallery extends TosAdapterView<Adapter> {

	public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/**
	 * Number of rows used for the height when the parent does not fix it.
	 */
	private static final int DEFAULT_VISIBLE_ROWS = 5;

	private Adapter mAdapter;
	/** Selected row as an unwrapped index (may run past the count while scrolling endlessly). */
	private int mSelected = 0;
	/** Pixels the rows are moved down from the snapped place, within half a row. */
	private float mOffset = 0;
	private boolean mCycle = false;
	private float mUnselectedAlpha = 1f;
	/**
	 * Height of one row, taken from the first measured selected row and kept until setAdapter
	 * resets it; every row is placed with this single height.
	 */
	private int mItemHeight = 0;
	/**
	 * Last adapter position sent to the listener; it starts at 0, so an initial selection of
	 * position 0 is not reported.
	 */
	private int mReported = 0;
	private View mSelectedView;
	/**
	 * Views by unwrapped index. Only the rows placed by the last fill stay here; rows scrolled out
	 * of range are dropped and later built anew by the adapter.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinFling;
	private float mLastY;
	private int mLastScrollerY;
	private boolean mSnapping;
	private boolean mFlinging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Cached rows may show old data, so every row is built anew.
			mViews.clear();
			int count = getCount();
			// Endless mode wraps the index when it is used, so only bounded mode needs the
			// selection clamped to the new count.
			if (!mCycle && mSelected >= count) {
				mSelected = Math.max(0, count - 1);
			}
			fill();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	protected void setCycle(boolean cycle) {
		mCycle = cycle;
		fill();
	}

	/** Alpha of every row but the selected one. */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		fill();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mViews.clear();
		mSelected = 0;
		mReported = 0;
		mOffset = 0;
		mItemHeight = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** Adapter position of an unwrapped index, -1 when there is no such row. */
	private int wrap(int index) {
		int count = getCount();
		if (count == 0) {
			return -1;
		}
		if (mCycle) {
			// The double modulo keeps negative indices in range: with 10 rows, index -3 gives (-3
			// % 10 + 10) % 10 = 7.
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	@Override
	public int getSelectedItemPosition() {
		return wrap(mSelected);
	}

	@Override
	public View getSelectedView() {
		return mSelectedView;
	}

	public void setSelection(int position, boolean animate) {
		setSelection(position);
	}

	public void setSelection(int position) {
		// A position with no row is ignored; in endless mode any int is accepted and wraps.
		if (wrap(position) < 0) {
			return;
		}
		// Stops a running fling or snap so computeScroll does not move the rows away from the new
		// selection.
		mScroller.forceFinished(true);
		mFlinging = false;
		mSnapping = false;
		mSelected = position;
		mOffset = 0;
		fill();
		reportSelection();
	}

	private void reportSelection() {
		int position = getSelectedItemPosition();
		if (position != mReported) {
			mReported = position;
			fireSelectionChanged();
		}
	}

	private View obtainView(int index) {
		View v = mViews.get(index);
		if (v == null) {
			// A null convertView is passed, so the adapter always builds a fresh view.
			v = mAdapter.getView(wrap(index), null, this);
			mViews.put(index, v);
		}
		return v;
	}

	private void measureChild(View child) {
		android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A fixed height in the row's layout params is used as given; otherwise the row takes its
		// natural height.
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
	}

	/** Puts the rows around the selection into place (all of them anew). */
	private void fill() {
		removeAllViewsInLayout();
		mSelectedView = null;
		if (wrap(mSelected) < 0) {
			invalidate();
			return;
		}
		View selected = obtainView(mSelected);
		measureChild(selected);
		if (mItemHeight == 0) {
			// At least 1, so the later divisions by the row height cannot divide by zero.
			mItemHeight = Math.max(1, selected.getMeasuredHeight());
		}
		// Rows on each side of the middle: half the view in rows plus 2 spare, so rows pushed in
		// by the offset are present. A 500 px view with 100 px rows gives 500 / 2 / 100 + 2 = 4,
		// placing indices -4..4 around the selection. Before the view has a height, only the
		// selected row is placed.
		int half = getHeight() == 0 ? 0 : getHeight() / 2 / mItemHeight + 2;
		// Top edge of the selected row: centred in the view, then moved by the offset.
		int top = getHeight() / 2 - mItemHeight / 2 + Math.round(mOffset);
		SparseArray<View> kept = new SparseArray<View>();
		int childIndex = 0;
		for (int k = -half; k <= half; k++) {
			int index = mSelected + k;
			if (wrap(index) < 0) {
				continue;
			}
			View child = k == 0 ? selected : obtainView(index);
			kept.put(index, child);
			android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			// Tags count the placed children from the top, starting at 0; near the ends of a
			// bounded list fewer rows are placed, so the selected row's tag varies.
			child.setTag(String.valueOf(childIndex++));
			addViewInLayout(child, -1, lp, true);
			measureChild(child);
			int y = top + k * mItemHeight;
			child.layout(0, y, getWidth(), y + mItemHeight);
			child.setAlpha(k == 0 ? 1f : mUnselectedAlpha);
			if (k == 0) {
				mSelectedView = child;
			}
		}
		// Swapping in the placed rows drops the views that are now out of range.
		mViews = kept;
		invalidate();
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Before any row is measured, a 50 dp row is assumed.
			int row = mItemHeight > 0 ? mItemHeight : (int) (50 * getResources().getDisplayMetrics().density);
			height = row * DEFAULT_VISIBLE_ROWS;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill();
	}

	/** Moves the rows by dy pixels, changing the selection as rows pass the middle. */
	private void scrollRows(float dy) {
		if (mItemHeight == 0) {
			return;
		}
		mOffset += dy;
		int count = getCount();
		// Past half a row down, the row above is nearer the middle, so it becomes the selection
		// and the offset is counted from it. With 100 px rows, offset 70 turns into selection - 1
		// and offset -30.
		while (mOffset > mItemHeight / 2f) {
			// At the first row of a bounded list the offset stops at half a row, so the rows
			// cannot be dragged past the end.
			if (!mCycle && mSelected <= 0) {
				mOffset = Math.min(mOffset, mItemHeight / 2f);
				break;
			}
			mSelected--;
			mOffset -= mItemHeight;
		}
		while (mOffset < -mItemHeight / 2f) {
			if (!mCycle && mSelected >= count - 1) {
				mOffset = Math.max(mOffset, -mItemHeight / 2f);
				break;
			}
			mSelected++;
			mOffset += mItemHeight;
		}
		fill();
	}

	private void snap() {
		mSnapping = true;
		mLastScrollerY = 0;
		// Scrolls by minus the offset over 200 ms so the selected row ends centred; computeScroll
		// applies the steps.
		mScroller.startScroll(0, 0, 0, -Math.round(mOffset), 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			// The Scroller gives absolute positions, so only the change since the last step moves
			// the rows.
			int dy = y - mLastScrollerY;
			scrollRows(dy);
			mLastScrollerY = y;
			// A fling in a bounded list stops once it reaches the first or last row.
			if (!mCycle && mFlinging && ((dy > 0 && mSelected <= 0) || (dy < 0 && mSelected >= getCount() - 1))) {
				mScroller.forceFinished(true);
			}
			postInvalidate();
		} else if (mFlinging) {
			mFlinging = false;
			snap();
		} else if (mSnapping) {
			// The snap has ended: the offset is cleared exactly, dropping rounding leftovers, and
			// only now is the new selection reported.
			mSnapping = false;
			mOffset = 0;
			mLastScrollerY = 0;
			fill();
			reportSelection();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mSnapping = false;
			mFlinging = false;
			mLastScrollerY = 0;
			mLastY = event.getY();
			// Keeps parent scroll containers from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollRows(event.getY() - mLastY);
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// A release slower than the platform's minimum fling speed snaps at once.
			if (Math.abs(velocity) > mMinFling) {
				mLastScrollerY = 0;
				mFlinging = true;
				// The fling starts at 0 with bounds far out of reach; only its step-by-step
				// changes are used.
				mScroller.fling(0, 0, 0, velocity, 0, 0, -100000, 100000);
				invalidate();
			} else {
				snap();
			}
			break;
		}
		return true;
	}
}
