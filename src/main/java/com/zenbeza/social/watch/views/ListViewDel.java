/*
 * Routes each touch gesture to the SlideView row it began on. While that row reports a horizontal
 * slide, the list's own handling is cancelled so that it neither scrolls nor clicks.
 */
package com.zenbeza.social.watch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * @describe 描述：把横向滑动交给被按下的SlideView行(显示删除按钮)的ListView
 */
public class ListViewDel extends ListView {

	private SlideView mFocusedItemView;

	public ListViewDel(Context context) {
		super(context);
	}

	public ListViewDel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mFocusedItemView = null;
			// The row is chosen only on DOWN; later events of the gesture go to the same row even
			// if the finger leaves it.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		if (mFocusedItemView != null) {
			MotionEvent itemEvent = MotionEvent.obtain(event);
			// Shifts the copied event into row coordinates, so the row sees y relative to its own
			// top.
			itemEvent.offsetLocation(0, -mFocusedItemView.getTop());
			boolean sliding = mFocusedItemView.onRequireTouchEvent(itemEvent);
			itemEvent.recycle();
			if (sliding) {
				// 横向滑动时不再让列表滚动或响应点击
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// The list receives a CANCEL instead of the real event, which clears its press and
				// scroll state.
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					mFocusedItemView = null;
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}
}
