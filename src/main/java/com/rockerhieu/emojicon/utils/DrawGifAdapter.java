/*
 * Feeds a grid with one cell per drawable id: getView reuses or inflates the cell layout, finds
 * its square image view and sets that position's drawable, while getItem returns the id boxed as
 * an Integer and getItemId returns the position.
 */
package com.rockerhieu.emojicon.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rockerhieu.emojicon.R;
import com.rockerhieu.emojicon.view.SquareImageEmojiView;

/**
 * Grid adapter over the built-in GIF faces (drawable ids); getItem gives the id.
 */
public class DrawGifAdapter extends BaseAdapter {

	private final int[] drawables;
	private final LayoutInflater inflater;

	public DrawGifAdapter(Context context, int[] drawables) {
		inflater = LayoutInflater.from(context);
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public Object getItem(int position) {
		return drawables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied; a recycled convertView skips this step.
			convertView = inflater.inflate(R.layout.item_gridview, null, false);
		}
		SquareImageEmojiView face = (SquareImageEmojiView) convertView.findViewById(R.id.item_emoji_gridview_gif_img);
		face.setImageResource(drawables[position]);
		face.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return convertView;
	}
}
