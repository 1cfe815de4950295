/*
 * Shows a horizontal strip of adapter items, all as wide as item 0, with the content shifted left
 * by mOffset pixels. Drags, flings and smooth scrolls all change mOffset through setOffset, which
 * clamps it, lays out only the items that overlap the view, and reports the visible range.
 * computeScroll advances the Scroller once per frame. Item views are cached by position and
 * dropped when they leave the visible range or the data changes.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontally scrolling row of adapter views of equal width (hour bars, day points). Drag and
 * fling scroll it; scrollTo(x) / scrollToIndex(i) scroll it smoothly. Reports the visible range
 * while it scrolls and when scrolling changes state; a tap calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Called only when the offset actually changes, after the new items are laid out.
	 */
	public interface OnScrollListener {
		void onScroll(int firstVisibleItem, int lastVisibleItem);
	}

	/**
	 * Each state is reported only when it differs from the previous one.
	 */
	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	/**
	 * Always kept between 0 and maxOffset().
	 */
	private int mOffset = 0;
	/**
	 * Measured from item 0 on the first fill; 0 means it has not been measured yet.
	 */
	private int mItemWidth = 0;
	private int mFirst = 0;
	private int mSelected = INVALID_POSITION;
	/**
	 * An index given to scrollToIndex before the item width is known; onLayout applies it.
	 */
	private int mPendingIndex = -1;
	/**
	 * Position → view; after each fill it holds only the visible items.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private OnScrollListener mMyScrollListener;
	private OnScrollStateChangedListener mStateListener;
	private OnScrollStateChangedListener.ScrollState mState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
	/**
	 * True while a finger is down, so computeScroll does not report idle in the middle of a drag.
	 */
	private boolean mTouching;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Dropping the cached views makes the adapter build fresh ones on the next layout;
			// mItemWidth is kept.
			mViews.clear();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling as soon as the finger touches down, so a tap holds the
				// content still.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a vertically scrolling parent from taking over the gesture once a
				// horizontal drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
				// distanceX is positive when the finger moves left, which moves the content left
				// and so increases the offset.
				setOffset(mOffset + Math.round(distanceX));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because the offset grows as the content moves left; the
				// fling stays within 0..maxOffset().
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Hit testing looks only at x. Children are added in order starting at mFirst, so
				// child i is at position mFirst + i.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirst + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
		setWillNotDraw(false);
	}

	public void setmMyScrollListener(OnScrollListener listener) {
		mMyScrollListener = listener;
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mStateListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * A new adapter resets the cache, scroll, item width and selection.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mViews.clear();
		mOffset = 0;
		mItemWidth = 0;
		mSelected = INVALID_POSITION;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// Returns null when the selected item is not currently cached.
		return mSelected == INVALID_POSITION ? null : mViews.get(mSelected);
	}

	@Override
	public void setSelection(int position) {
		// Only stores the position; nothing is scrolled or laid out again.
		mSelected = position;
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public int getLastVisiblePosition() {
		// With no children this gives mFirst - 1.
		return mFirst + getChildCount() - 1;
	}

	/** Scrolls smoothly until the content is moved x pixels to the left. */
	public void scrollTo(int x) {
		// For example, 10 items 100 px wide in a 350 px view give a maxOffset of 650, so
		// scrollTo(900) stops at 650.
		int target = Math.max(0, Math.min(x, maxOffset()));
		mScroller.forceFinished(true);
		mScroller.startScroll(mOffset, 0, target - mOffset, 0);
		invalidate();
	}

	/** Scrolls smoothly until item index is the first one shown. */
	public void scrollToIndex(int index) {
		// Before the first layout the item width is unknown, so the index waits for onLayout.
		if (mItemWidth == 0) {
			mPendingIndex = index;
			requestLayout();
			return;
		}
		scrollTo(index * mItemWidth);
	}

	private int itemCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int maxOffset() {
		// 0 when all items fit in the view, and then no scrolling is possible.
		return Math.max(0, itemCount() * mItemWidth - getWidth());
	}

	private void setState(OnScrollStateChangedListener.ScrollState state) {
		if (state != mState) {
			mState = state;
			if (mStateListener != null) {
				mStateListener.onScrollStateChanged(state);
			}
		}
	}

	private void setOffset(int offset) {
		offset = Math.max(0, Math.min(offset, maxOffset()));
		if (offset != mOffset) {
			mOffset = offset;
			fill();
			if (mMyScrollListener != null) {
				mMyScrollListener.onScroll(getFirstVisiblePosition(), getLastVisiblePosition());
			}
		}
	}

	private View obtainView(int position) {
		View v = mViews.get(position);
		if (v == null) {
			// No view is passed for reuse, so an item's view is created again each time it comes
			// back into range.
			v = mAdapter.getView(position, null, this);
			LayoutParams lp = v.getLayoutParams();
			if (lp == null) {
				// Items without layout params default to their own width and the full height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			v.setLayoutParams(lp);
			mViews.put(position, v);
		}
		return v;
	}

	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		// A fixed positive width is kept exactly; any other width is measured unconstrained.
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getHeight() > 0 ? MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	private void fill() {
		// All children are removed and the visible ones are added back at their new positions.
		removeAllViewsInLayout();
		int count = itemCount();
		if (count == 0) {
			mFirst = 0;
			invalidate();
			return;
		}
		// Only item 0 is measured for width; every item is then laid out at that width, whatever
		// its own measured width is.
		if (mItemWidth == 0) {
			View first = obtainView(0);
			measureItem(first);
			mItemWidth = Math.max(1, first.getMeasuredWidth());
		}
		// Clamped again because the item count or width may have changed since the offset was set.
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		// With items 100 px wide and an offset of 250, the first item is 2, placed at left -50;
		// items are added while their left edge is still inside the view.
		mFirst = mOffset / mItemWidth;
		SparseArray<View> kept = new SparseArray<View>();
		for (int pos = mFirst; pos < count && pos * mItemWidth - mOffset < getWidth(); pos++) {
			View child = obtainView(pos);
			kept.put(pos, child);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			measureItem(child);
			int left = pos * mItemWidth - mOffset;
			child.layout(left, 0, left + mItemWidth, child.getMeasuredHeight());
		}
		// Views of items that are now off screen are dropped from the cache.
		mViews = kept;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height, item 0's unconstrained height is used, capped by the limit in
		// AT_MOST mode.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && itemCount() > 0) {
			View first = obtainView(0);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = first.getMeasuredHeight();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(h, height) : h;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		fill();
		// Runs a scrollToIndex that was waiting for the item width.
		if (mPendingIndex >= 0 && mItemWidth > 0) {
			int index = mPendingIndex;
			mPendingIndex = -1;
			scrollTo(index * mItemWidth);
		}
	}

	@Override
	public void computeScroll() {
		// Advances a fling or smooth scroll by one frame.
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			// Asks for another frame until the Scroller finishes.
			postInvalidate();
		} else if (!mTouching) {
			// The Scroller is done and no finger is down, so the scroll has come to rest.
			setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Any action other than UP or CANCEL counts as the finger still being down.
		mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		boolean handled = mGesture.onTouchEvent(event);
		// A drag that ends without a fling reports idle right away, since computeScroll may have
		// nothing left to run.
		if (!mTouching && mScroller.isFinished()) {
			setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
		return handled || super.onTouchEvent(event);
	}
}
