package com.zenbeza.social.sport.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zenbeza.social.main.rankList.view.PullLayout;

/**
 * Pull-to-sync frame of the sport page (see PullLayout). The page writes the sync messages into
 * R.id.state_tv itself, so the layout only says "refreshing"; refreshFinish(result, delay) keeps
 * a message readable for longer.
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

	@Override
	protected void onStartRefresh() {
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	@Override
	protected boolean writesResultText() {
		return false;
	}
}
