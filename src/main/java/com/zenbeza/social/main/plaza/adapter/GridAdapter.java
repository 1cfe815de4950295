/*
 * Shows a grid of square thumbnails, one per entry in the files list, with each cell a third of
 * the screen width after 94 dp is taken off. Row views are reused through a holder stored in the
 * view's tag. Each thumbnail loads from its URL only when that URL starts with "http".
 */
package com.zenbeza.social.main.plaza.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.PetUtils;
import com.zenbeza.social.net.pojo.SquareFilesResponse;
import com.zenbeza.social.util.DeviceUtils;

import java.util.List;

public class GridAdapter extends BaseAdapter {
	/**
	 * Marker URL that getView never loads; an entry carrying it gets an empty image.
	 */
	public static String NullImageUrl = "null.image.url";
	private Context context;
	private List<SquareFilesResponse> files;
	private DisplayImageOptions options;
	private int itemWidth;

	public List<SquareFilesResponse> getFiles() {
		return files;
	}

	public void setFiles(List<SquareFilesResponse> files) {
		this.files = files;
	}

	public GridAdapter(Context context, List<SquareFilesResponse> files, DisplayImageOptions options) {
		super();
		this.context = context;
		this.files = files;
		this.options = options;
		// Computed once, so later changes to screen width are not picked up. Example: if the 94 dp
		// margin converts to 282 px on a 1080 px wide screen, each cell is (1080 - 282) / 3 = 266
		// px, with integer division dropping any remainder.
		itemWidth = (DeviceUtils.getScreenWidth(context) - PetUtils.dip2px(context, 94)) / 3;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of throwing.
		return (files == null) ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are reached through getFiles; this method always yields null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_release_gridview, null);
			holder = new ViewHolder();
			holder.img = (SimpleDraweeView) convertView.findViewById(R.id.item_release_gridview_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position is below files.size() for the grid's own calls, because getCount reports that
		// size.
		String imgUrl = files.get(position).getUrl();
		ViewGroup.LayoutParams lm1 = holder.img.getLayoutParams();
		// Width and height are both itemWidth so the cell is square, and they are set on every
		// bind so reused views also get this size.
		lm1.width = itemWidth;
		lm1.height = lm1.width;
		holder.img.setLayoutParams(lm1);
		// Only URLs starting with "http" are loaded. A null URL or any other value clears the
		// view's image.
		if (imgUrl != null && imgUrl.startsWith("http") && !imgUrl.equals(NullImageUrl)) {
			holder.img.setImageURI(files.get(position).getUrl());
		} else {
			holder.img.setImageURI((Uri) null);
		}
		return convertView;
	}

	class ViewHolder {
		private SimpleDraweeView img;
	}

}
