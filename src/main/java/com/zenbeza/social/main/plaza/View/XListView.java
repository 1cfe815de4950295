package com.zenbeza.social.main.plaza.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;

/**
 * Feed list that loads the next page when scrolled to its footer (xlistview_footer). While
 * load-more is on (setIsmPullLoading(true)) the footer shows a loading row and reaching it calls
 * onLoadMore once until stopLoadMore; when off, the footer shows its idle text ("no more data",
 * or the text given to setFootViewText).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private View mFooterView;
	private View mProgressBar;
	private TextView mHintView;
	private String mFootText;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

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
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		addFooterView(mFooterView, null, false);
		super.setOnScrollListener(this);
		setShowLoading();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** Turns loading the next page at the end of the list on or off. */
	public void setIsmPullLoading(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			setShowLoading();
		} else {
			mPullLoading = false;
			setVisitFootView();
		}
	}

	public boolean getIsmPullLoading() {
		return mEnablePullLoad;
	}

	/** Footer at rest: no spinner, its idle text. */
	public void setVisitFootView() {
		mProgressBar.setVisibility(View.GONE);
		if (mFootText != null) {
			mHintView.setText(mFootText);
		} else {
			mHintView.setText(mEnablePullLoad ? R.string.widget_load_more : R.string.no_more_data);
		}
	}

	/** Footer as a loading row (more pages may follow). */
	public void setShowLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		mHintView.setText(R.string.loading);
	}

	/** Idle text of the footer (replaces "no more data"). */
	public void setFootViewText(String text) {
		mFootText = text;
		setVisitFootView();
	}

	public void setFootViewListener(View.OnClickListener listener) {
		mFooterView.setOnClickListener(listener);
	}

	/** Asks the listener for the next page now. */
	public void startLoadMore() {
		mPullLoading = true;
		setShowLoading();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** The page asked for has arrived (or failed). */
	public void stopLoadMore() {
		mPullLoading = false;
		if (mEnablePullLoad) {
			setShowLoading();
		} else {
			setVisitFootView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mEnablePullLoad && !mPullLoading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
