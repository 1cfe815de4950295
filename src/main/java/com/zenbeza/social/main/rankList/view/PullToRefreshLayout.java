package com.zenbeza.social.main.rankList.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame of the tribe/rank web page and the news list (see PullLayout). The page
 * says which tab it shows: the ranking tab (setIsRanking(true)) is not refreshed by pulling.
 */
public class PullToRefreshLayout extends PullLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setIsRanking(boolean isRanking) {
		setPullEnabled(!isRanking);
	}

	@Override
	protected void onStartRefresh() {
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	@Override
	protected boolean writesResultText() {
		return true;
	}
}
