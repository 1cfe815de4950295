package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel pickers: a ViewGroup showing rows of an Adapter, one of them selected.
 * Selection changes are reported to an OnItemSelectedListener with the selected row's view.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context) {
		super(context);
	}

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public abstract View getSelectedView();

	public abstract int getSelectedItemPosition();

	/** Tells the listener which row is selected now (or that none is). */
	protected void fireSelectionChanged() {
		if (mOnItemSelectedListener == null) {
			return;
		}
		int position = getSelectedItemPosition();
		View view = getSelectedView();
		if (position >= 0 && view != null) {
			mOnItemSelectedListener.onItemSelected(this, view, position, getAdapter().getItemId(position));
		} else {
			mOnItemSelectedListener.onNothingSelected(this);
		}
	}
}
