/*
 * Shows a titleless dialog with a grid of activity choices, each an image from imgs paired by
 * position with a label from a string-array resource. onCreate builds a private adapter over both
 * arrays. An item click goes to the listener from setItemClickListener if one was set before
 * onCreate; otherwise the dialog just dismisses.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbeza.social.R;

public class YueMeActivitydialog extends Dialog implements
		AdapterView.OnItemClickListener {
	/**
	 * There are eight default drawables. The labels array must have at least as many entries as
	 * this array, since getView indexes both by the same position.
	 */
	private int[] imgs = { R.drawable.yueme_eat,
			R.drawable.yueme_movie, R.drawable.yueme_ktv,
			R.drawable.yueme_paoba, R.drawable.yueme_shopping,
			R.drawable.yueme_marriage_seeking, R.drawable.yueme_sports ,R.drawable.yueme_other};
	private String[] texts;
	private Context mContext;
	private GridView gridView;
	private MyAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;

	public YueMeActivitydialog(Context context) {
		super(context, R.style.CustomDialog);
		this.mContext = context;
	}

	public YueMeActivitydialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setImgs(int[] imgs) {
		this.imgs = imgs;
		// the adapter only exists after onCreate; before that the new images are picked up there
		if (adapter != null) {
			adapter.setData(imgs);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_yue_me_activity);
		texts = mContext.getResources().getStringArray(
				R.array.str_yueme_activitys);
		adapter = new MyAdapter(imgs, texts);
		gridView = (GridView) findViewById(R.id.dialog_yueme_gridview);
		gridView.setAdapter(adapter);
		// The listener is read only here, so a listener set after the dialog is created is never
		// attached.
		gridView.setOnItemClickListener(itemClickListener == null ? this
				: itemClickListener);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion,
			long id) {
		this.dismiss();
	}

	private class MyAdapter extends BaseAdapter {
		private int[] imgs;
		private String[] texts;

		public MyAdapter(int[] imgs, String[] texts) {
			this.imgs = imgs;
			this.texts = texts;
		}

		@Override
		public int getCount() {
			// The item count follows the image array alone, and a null array yields an empty grid.
			return imgs == null ? 0 : imgs.length;
		}

		public void setData(int[] img) {
			this.imgs = img;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id, boxed as an Integer.
			return imgs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View view, ViewGroup viewGroup) {
			// A recycled row is reused when one is given, with its views looked up through the
			// ViewHolder stored in its tag; a new row is inflated only when view is null.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_dialog_yueme,
						null);
				holder.img = (ImageView) view
						.findViewById(R.id.item_dialog_yueme_img);
				holder.tv = (TextView) view
						.findViewById(R.id.item_dialog_yueme_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.img.setImageResource(imgs[postion]);
			holder.tv.setText(texts[postion]);

			return view;
		}

		class ViewHolder {
			private ImageView img;
			private TextView tv;
		}
	}

}
