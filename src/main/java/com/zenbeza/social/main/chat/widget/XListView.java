/*
 * Pull-to-refresh list built around a header row whose height is set through its layout params.
 * While the finger moves at the top of the list, the header grows by the finger's travel divided
 * by 1.8. Its text says whether letting go would refresh. Any action other than down or move ends
 * the pull: the header either closes or, when taller than the trigger, stays at trigger height in
 * the refreshing state and calls onRefresh once. mRefreshing blocks further pulls until
 * stopRefresh closes the header.
 */
package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;

/**
 * Chat list with pull-down refresh. A header row (so list positions start at 1) grows while the
 * user pulls at the top; released past HEADER_TRIGGER it stays open, shows "refreshing" and calls
 * onRefresh until stopRefresh closes it.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel per pixel of header: a 90 px pull grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int HEADER_TRIGGER_DP = 60;

	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	private TextView mHintView;
	/**
	 * Trigger height in pixels; 60 dp is 165 px at density 2.75.
	 */
	private int mTrigger;
	/**
	 * -1 means no earlier touch position is known.
	 */
	private float mLastY = -1;
	private boolean mRefreshing = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mTrigger = (int) (HEADER_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setText(R.string.widget_pull_to_refresh);
		mHeaderView.addView(mHintView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The header starts at height 0, so it cannot be seen until it is pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a header that cannot be selected; it shifts adapter items to list positions
		// starting at 1.
		addHeaderView(mHeaderView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** Closes the header after a refresh. */
	public void stopRefresh() {
		mRefreshing = false;
		mHintView.setText(R.string.widget_pull_to_refresh);
		setHeaderHeight(0);
	}

	/** Header text while open: the refresh failed (no network). */
	public void setRefreshFailRemind() {
		mHintView.setText(R.string.refresh_fail2);
	}

	/** Header text while open: the refresh worked. */
	public void setRefreshSuccessRemind() {
		mHintView.setText(R.string.refresh_succeed2);
	}

	int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Clamped at 0 so pushing up on an open header cannot give a negative height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used because the list content moves under the finger while the
			// header grows.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Acts only when the top row is visible, and only when pulling down or resizing a
			// header that is already open.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				mHintView.setText(getHeaderHeight() > mTrigger ? R.string.widget_release_to_refresh
						: R.string.widget_pull_to_refresh);
				// Keeps the header pinned at the top while its height changes.
				setSelection(0);
				// The move is consumed here, so ListView does not also scroll its content for it.
				return true;
			}
			break;
		// Up, cancel and every other action end the pull.
		default:
			mLastY = -1;
			if (!mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mTrigger) {
					mRefreshing = true;
					setHeaderHeight(mTrigger);
					mHintView.setText(R.string.widget_refreshing);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
