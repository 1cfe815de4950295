/*
 * A list row whose content and delete holder sit side by side in one horizontal layout; scrolling
 * the whole view leftward by up to the holder's width reveals the holder. ListViewDel feeds it
 * touches through onRequireTouchEvent, which tracks the drag, clamps and snaps the scroll, and
 * reports each state change to the OnSlideListener.
 */
package com.zenbeza.social.watch.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenbeza.social.R;

/**
 * @describe 描述：可左滑显示删除按钮(R.id.holder)的列表行，触摸事件由ListViewDel转交
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private int mLastX;
	private int mDownX;
	private int mDownY;
	private boolean mSliding;

	public interface OnSlideListener {
		/**
		 * @param status SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL或SLIDE_STATUS_ON(2，已滑开)
		 */
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		// The merge layout has to provide view_content and holder, since the later cast and
		// getWidth calls rely on both.
		LayoutInflater.from(context).inflate(R.layout.watch_slide_view_merge, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除按钮
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifyStatus(SLIDE_STATUS_OFF);
		}
	}

	/**
	 * 由ListViewDel转交的触摸事件；横向滑动时返回true
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Read on every event; before layout it is 0, which clamps the scroll to 0.
		int holderWidth = mHolder.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSliding && Math.abs(x - mDownX) > mTouchSlop
					&& Math.abs(x - mDownX) > Math.abs(y - mDownY)) {
				mSliding = true;
				// Reported once per gesture, because mSliding stays true until the next DOWN.
				notifyStatus(SLIDE_STATUS_START_SCROLL);
			}
			if (mSliding) {
				int newScrollX = getScrollX() + (mLastX - x);
				// Keeps scrollX within 0 to holderWidth, so the row never moves right of its rest
				// position or past the holder.
				newScrollX = Math.max(0, Math.min(holderWidth, newScrollX));
				scrollTo(newScrollX, 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				// 滑过删除按钮一半时停在展开位置，否则收起
				if (getScrollX() > holderWidth / 2) {
					scrollTo(holderWidth, 0);
					notifyStatus(SLIDE_STATUS_ON);
				} else {
					scrollTo(0, 0);
					notifyStatus(SLIDE_STATUS_OFF);
				}
			}
			break;
		default:
			break;
		}
		return mSliding;
	}

	private void notifyStatus(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
