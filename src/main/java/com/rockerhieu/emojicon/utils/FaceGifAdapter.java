/*
 * Backs a grid of gif faces from a list of strings. Each entry is a local file path that the
 * shared ImageLoader shows asynchronously, except the marker entry add.gif.face, which shows a
 * fixed add-button drawable. Cells are recycled through a ViewHolder kept in the view tag, and
 * setList swaps the list and asks the grid to redraw.
 */
package com.rockerhieu.emojicon.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rockerhieu.emojicon.R;
import com.rockerhieu.emojicon.view.SquareImageEmojiView;

import java.util.List;

public class FaceGifAdapter extends BaseAdapter {

	private List<String> faceList;
	private LayoutInflater inflater;

	

	/**
	 * Stores the given list reference. getCount, getItem and getView all read it, so it must be
	 * non-null before the grid asks for items.
	 */
	public FaceGifAdapter(Context mContext, List<String> faceList) {
		inflater = LayoutInflater.from(mContext);
		this.faceList = faceList;
	}

	public void setList(List<String> faceList) {
		this.faceList = faceList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Object getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.item_gridview, null, false);
			viewHolder.faceIV = (SquareImageEmojiView) convertView
					.findViewById(R.id.item_emoji_gridview_gif_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (faceList.get(position).equals("add.gif.face")) {
			// A recycled cell may still have a file load pending. Cancelling it stops that load
			// from later replacing the add-button image.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.faceIV);
			viewHolder.faceIV
					.setImageResource(R.drawable.gif_add__btn_selector);
			viewHolder.faceIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);		
		}else{
			ImageLoader.getInstance()
			.displayImage(ImageDownloader.Scheme.FILE.wrap(faceList.get(position)),
					viewHolder.faceIV, BitmapUtil.getLocationOPtion());	
			viewHolder.faceIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		return convertView;
	}

	public static class ViewHolder {
		SquareImageEmojiView faceIV;
	}
}
