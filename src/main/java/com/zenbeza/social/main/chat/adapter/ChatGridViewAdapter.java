/*
 * Feeds a grid from two parallel arrays. The count comes from names, so drawables must be at least
 * as long as names. Each cell is inflated once and reused through its ViewHolder.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;

/**
 * The "+" panel of the chat screen: one cell per entry, the icon of drawables[i] over names[i].
 */
public class ChatGridViewAdapter extends BaseAdapter {

	private String[] names;
	private int[] drawables;
	private LayoutInflater mInflater;

	public ChatGridViewAdapter(Context context, String[] names, int[] drawables) {
		this.names = names;
		this.drawables = drawables;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chat_grid, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_chat_grid_img);
			holder.tv = (TextView) convertView.findViewById(R.id.item_chat_grid_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon and the text are both set on every bind, because a recycled cell still holds
		// the previous entry's values.
		holder.img.setImageResource(drawables[position]);
		holder.tv.setText(names[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv;
	}
}
