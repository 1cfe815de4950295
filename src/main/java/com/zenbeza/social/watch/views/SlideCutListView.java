/*
 * Lets a row be dragged sideways and reports a removal when it is released far enough.
 * dispatchTouchEvent records the down point and the row before anything else sees the gesture.
 * onInterceptTouchEvent takes the gesture from child views once the movement is mainly horizontal.
 * onTouchEvent then scrolls the row with the finger and, on release, decides whether to call the
 * RemoveListener.
 */
package com.zenbeza.social.watch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * @describe 描述：行可左右滑出删除的ListView；滑过行宽三分之一时通知RemoveListener
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private RemoveListener mRemoveListener;
	private int mTouchSlop;
	/**
	 * Adapter position of the row under the down point, or INVALID_POSITION, which leaves
	 * mItemView null and disables sliding.
	 */
	private int mSlidePosition = INVALID_POSITION;
	private View mItemView;
	private int mDownX;
	private int mDownY;
	private boolean mIsSlide;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			mIsSlide = false;
			mSlidePosition = pointToPosition(mDownX, mDownY);
			mItemView = mSlidePosition == INVALID_POSITION ? null
					: getChildAt(mSlidePosition - getFirstVisiblePosition());
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && isHorizontalSlide(event)) {
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE && !mIsSlide) {
			// Needed when no child took the DOWN: the framework then skips onInterceptTouchEvent,
			// and MOVE events arrive here directly.
			isHorizontalSlide(event);
		}
		if (!mIsSlide || mItemView == null) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Scrolling by the down x minus the current x moves the content with the finger, so
			// dragging left gives a positive scrollX.
			mItemView.scrollTo(mDownX - x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int scrollX = mItemView.getScrollX();
			// The row is reset before the callback. For a 900 px row the threshold is 300, so
			// releasing at scrollX 350 reports LEFT and at -350 reports RIGHT, while CANCEL never
			// reports.
			mItemView.scrollTo(0, 0);
			mIsSlide = false;
			if (event.getAction() == MotionEvent.ACTION_UP
					&& Math.abs(scrollX) > mItemView.getWidth() / 3 && mRemoveListener != null) {
				mRemoveListener.removeItem(scrollX > 0 ? RemoveDirection.LEFT : RemoveDirection.RIGHT,
						mSlidePosition);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private boolean isHorizontalSlide(MotionEvent event) {
		if (mItemView != null) {
			int dx = Math.abs((int) event.getX() - mDownX);
			int dy = Math.abs((int) event.getY() - mDownY);
			// Once set, mIsSlide stays true until release or the next DOWN.
			if (dx > mTouchSlop && dx > dy) {
				mIsSlide = true;
				requestDisallowInterceptTouchEvent(true);
			}
		}
		return mIsSlide;
	}
}
