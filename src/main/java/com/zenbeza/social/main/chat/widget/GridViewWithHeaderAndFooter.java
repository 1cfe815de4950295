package com.zenbeza.social.main.chat.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that scrolls full-width header and footer views with its cells (the group page: the
 * member tiles between the group's header and its settings rows). Each header/footer takes one
 * whole row; the adapter given to setAdapter fills the rows between them.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final java.util.ArrayList<View> headers = new java.util.ArrayList<View>();
	private final java.util.ArrayList<View> footers = new java.util.ArrayList<View>();
	private WrapperAdapter wrapper;
	private int columns = 1;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		headers.add(v);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	public void addFooterView(View v) {
		footers.add(v);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapper = adapter == null ? null : new WrapperAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int c = getNumColumns();
		if (c > 0 && c != columns) {
			columns = c;
			if (wrapper != null) {
				wrapper.notifyDataSetChanged();
			}
		}
	}

	/** Holds a header/footer; as wide as the grid whatever column it is laid out in. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - getPaddingLeftGrid();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private int getPaddingLeftGrid() {
		return getPaddingLeft() + getPaddingRight();
	}

	private class WrapperAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		WrapperAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns;
		}

		private int itemCells() {
			int n = adapter.getCount();
			return n + (columns - n % columns) % columns;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * columns;
		}

		/** Index into the given adapter, or -1 for header, footer and padding cells. */
		private int itemIndex(int position) {
			int i = position - headerCells();
			return i >= 0 && i < adapter.getCount() ? i : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = itemIndex(position);
			return i >= 0 && adapter.isEnabled(i);
		}

		@Override
		public Object getItem(int position) {
			int i = itemIndex(position);
			return i >= 0 ? adapter.getItem(i) : null;
		}

		@Override
		public long getItemId(int position) {
			int i = itemIndex(position);
			return i >= 0 ? adapter.getItemId(i) : -1;
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int i = itemIndex(position);
			return i >= 0 ? adapter.getItemViewType(i) : ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = itemIndex(position);
			if (i >= 0) {
				return adapter.getView(i, convertView, parent);
			}
			View fixed = null;
			int footerStart = headerCells() + itemCells();
			if (position < headerCells() && position % columns == 0) {
				fixed = headers.get(position / columns);
			} else if (position >= footerStart && (position - footerStart) % columns == 0) {
				fixed = footers.get((position - footerStart) / columns);
			}
			if (fixed == null) {
				View empty = new View(parent.getContext());
				empty.setVisibility(View.INVISIBLE);
				return empty;
			}
			if (fixed.getParent() instanceof ViewGroup) {
				((ViewGroup) fixed.getParent()).removeView(fixed);
			}
			FullWidthLayout holder = new FullWidthLayout(parent.getContext());
			holder.addView(fixed);
			return holder;
		}
	}
}
