/*
 * Loading indicator row for a list head, inflated from the xlistview_footer layout with its hint
 * text hidden and a transparent background. It shows or hides itself by collapsing the content
 * view to zero height or restoring wrap-content height. currentState records which of the two was
 * done last, so isLoading can report it. normal and loading toggle only the progress bar and leave
 * currentState unchanged.
 */
package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbeza.social.R;

public class XListViewHead extends LinearLayout {
	public final static int STATE_SUCCESS = 1;//每单次加载完成的状态
	public final static int STATE_LOADING = 2;//单次加载的状态
	public final static int STATE_NORMAL = 0;
	
	private View mContentView;
	private View mProgressBar;
	
	private Context mContext;

	private int currentState = STATE_NORMAL;
	
	public XListViewHead(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * STATE_SUCCESS and every other value, STATE_NORMAL included, collapse the view; only
	 * STATE_LOADING expands it.
	 */
	public void setState(int state) {
		if (state == STATE_SUCCESS) { 
			hide();
			
		} else if (state == STATE_LOADING) { 
			show();
			
		} else {  
			hide();
		}
	}
	
	public void normal() {

		
		mProgressBar.setVisibility(View.GONE);
	}
	
	public void loading() {

		
		mProgressBar.setVisibility(View.VISIBLE);
	}
	

	public void hide() {
		// Collapsing records STATE_SUCCESS rather than STATE_NORMAL, so after
		// setState(STATE_NORMAL) currentState is STATE_SUCCESS.
		currentState = STATE_SUCCESS;
		// The cast requires the content view's layout params to be LinearLayout params.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
		
	}
	
	public void show() {
		currentState = STATE_LOADING;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	
	}

	
	public boolean isLoading() {
		return currentState == STATE_LOADING;
	}
	private void initView(Context context) {
		mContext = context;
		// The layout is inflated without a parent, so its root's XML layout params are not
		// applied; match-parent width and wrap-content height are set after it is added.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// These ids must exist in xlistview_footer; otherwise findViewById returns null and later
		// calls throw.
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		moreView.findViewById(R.id.xlistview_footer_hint_textview).setVisibility(View.GONE);
		mContentView.setBackgroundResource(R.color.transparent);
		
	}
	
}
