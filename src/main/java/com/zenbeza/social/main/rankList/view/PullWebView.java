package com.zenbeza.social.main.rankList.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.wentianji.sdk.view.webview.CommonWebView;

/**
 * Web view inside a PullToRefreshLayout: pullable down when scrolled to the top (and not turned
 * off with setCanPullDown(false)), never up.
 */
public class PullWebView extends CommonWebView implements Pullable {

	private boolean canPullDown = true;

	public PullWebView(Context context) {
		super(context);
	}

	public PullWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	@Override
	public boolean canPullDown() {
		return canPullDown && getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
