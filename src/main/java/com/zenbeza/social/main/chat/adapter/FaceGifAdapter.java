/*
 * Supplies the cells of a GIF sticker grid from a list of local file paths. An entry equal to
 * "add.gif.face" is a marker that draws the add button instead of loading a file.
 */
package com.zenbeza.social.main.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.R;
import com.zenbeza.social.main.plaza.View.SquareImageView;
import com.zenbeza.social.util.BitmapUtil;

import java.util.List;

/** gif表情Adapter */
public class FaceGifAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<String> faceList;

	public FaceGifAdapter(Context context, List<String> faceList) {
		inflater = LayoutInflater.from(context);
		this.faceList = faceList;
	}

	/**
	 * Swaps in the caller's list reference, not a copy, and redraws the grid.
	 */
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chat_gridview_gif, null, false);
			viewHolder.faceIV = (SquareImageView) convertView
					.findViewById(R.id.item_chat_gridview_gif_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The marker cell cancels any pending load on the recycled image view first, so a late
		// file load cannot overwrite the add-button drawable.
		if (faceList.get(position).equals("add.gif.face")) {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.faceIV);
			viewHolder.faceIV.setImageResource(R.drawable.gif_add__btn_selector);
			viewHolder.faceIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(faceList.get(position)),
					viewHolder.faceIV, BitmapUtil.getLocationOPtion());
			// The scale type is reset on every bind because a recycled cell may still carry
			// CENTER_INSIDE from the add-button marker.
			viewHolder.faceIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		return convertView;
	}

	public static class ViewHolder {
		SquareImageView faceIV;
	}

}
