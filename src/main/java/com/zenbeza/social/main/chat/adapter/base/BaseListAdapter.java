package com.zenbeza.social.main.chat.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter over a list of beans. Subclasses draw a row in bindView; a listener set with
 * setOnInViewClickListener(id, listener) is called when the view with that id inside any row is
 * clicked, with the row, the clicked view, the position and the row's bean. The list may be null
 * (ChatActivity passes null for a conversation without records): it counts as empty, and the
 * first add makes it.
 */
public abstract class BaseListAdapter<E> extends BaseAdapter {

	public List<E> list;
	public Context mContext;
	public LayoutInflater mInflater;
	private HashMap<Integer, onInternalClickListener> canClickItem;

	public BaseListAdapter(Context context, List<E> list) {
		super();
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	public List<E> getList() {
		return list;
	}

	public void add(E e) {
		if (this.list == null)
			this.list = new java.util.ArrayList<E>();
		this.list.add(e);
		notifyDataSetChanged();
	}

	public void addAll(List<E> list) {
		if (this.list == null)
			this.list = new java.util.ArrayList<E>();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		convertView = bindView(position, convertView, parent);
		addInternalClickListener(convertView, position, list.get(position));
		return convertView;
	}

	public abstract View bindView(int position, View convertView, ViewGroup parent);

	private void addInternalClickListener(final View itemV, final Integer position, final Object valuesMap) {
		if (canClickItem == null) {
			return;
		}
		for (Integer key : canClickItem.keySet()) {
			View inView = itemV.findViewById(key);
			final onInternalClickListener inviewListener = canClickItem.get(key);
			if (inView != null && inviewListener != null) {
				inView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inviewListener.OnClickListener(itemV, v, position, valuesMap);
					}
				});
			}
		}
	}

	public void setOnInViewClickListener(Integer key, onInternalClickListener onClickListener) {
		if (canClickItem == null) {
			canClickItem = new HashMap<Integer, onInternalClickListener>();
		}
		canClickItem.put(key, onClickListener);
	}

	public interface onInternalClickListener {
		void OnClickListener(View parentV, View v, Integer position, Object values);
	}
}
