/*
 * Shows a selectable list of ring tones, plays a tone when it is tapped, and returns the chosen
 * RingModel to the caller. The caller passes the current tone as "defaultRingUrl", and the adapter
 * turns it into the selected position in a list that holds the two built-in tones "music1" and
 * "music2". Save puts the selected model in the result under "ringModel", the title bar's back
 * button finishes without a result, and the hardware back key returns RESULT_OK with an empty
 * bundle. The adapter owns the single MediaPlayer, which onDestroy releases.
 */
package com.zenbeza.social.watch.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.RingModel;

import java.util.LinkedList;

public class RingActivity extends BaseActivity implements View.OnClickListener {
	public static final int requestCode = 100;
	private RingAdapter ringAdapter;
	private TitleView ring_title;
	private ListView listview;
	private String defaultRingUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_ring_activity);
		// Read before initView, because the adapter constructor uses it to pick the initially
		// checked row.
		defaultRingUrl = getIntent().getStringExtra("defaultRingUrl");
		initView();
	}

	private void initView() {
		ring_title = (TitleView) findViewById(R.id.ring_title);
		ring_title.setBackBtnText(getResources().getString(
				R.string.watch_warning_ring));
		ring_title.setRightBtnText(getResources()
				.getString(R.string.watch_save));
		ring_title.setLeftBtnListener(this);
		ring_title.setRightBtnListener(this);
		listview = (ListView) findViewById(R.id.ringlistview);
		ringAdapter = new RingAdapter(mContext, defaultRingUrl);
		listview.setAdapter(ringAdapter);
	}

	@Override
	protected void onDestroy() {
		// Releases the preview player so sound stops along with the screen.
		ringAdapter.stopPlay();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// This result carries no "ringModel", so a caller reading that key gets nothing on this
		// path.
		Intent intent = new Intent();
		Bundle b = new Bundle();
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			// No setResult here, so the caller sees RESULT_CANCELED.
			finish();
			break;
		case R.id.right_tv:
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("ringModel", ringAdapter.getSelectRingModel());
			intent.putExtras(b);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	public class RingAdapter extends BaseAdapter {
		public LinkedList<RingModel> linkedList = new LinkedList<RingModel>();
		MediaPlayer mediaPlayer;
		/**
		 * Position in linkedList of the selected tone; getView draws the check from it and
		 * getSelectRingModel returns the entry at it. Stays 0, the first built-in tone, when
		 * defaultRingUrl is neither built-in name.
		 */
		private int index = 0;
		private LayoutInflater layoutInflater;
		private Context context;

		public RingAdapter(Context context, String defaultRingUrl) {
			this.context = context;
			if (defaultRingUrl.equals("music1")) {
				index = 0;
			}
			else if (defaultRingUrl.equals("music2")) {
				index = 1;
			}
			RingModel ringModel = new RingModel();
			ringModel.setRingUrl("music1");
			ringModel.setRingTitle(getString(R.string.str_sound_1));
			linkedList.add(ringModel);
			ringModel = new RingModel();
			ringModel.setRingUrl("music2");
			ringModel.setRingTitle(getString(R.string.str_sound_2));
			linkedList.add(ringModel);
		}

		public void getListMedia(String defaultRingUrl) {
			ContentResolver cr = context.getContentResolver();
			// Queries audio on the internal media volume, leaving out rows flagged as notification
			// sounds, in ascending id order; a row whose file path equals defaultRingUrl becomes
			// the selected one.
			Cursor cursor = cr.query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
							MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.TITLE }, MediaStore.Audio.Media.IS_NOTIFICATION + " != ?", new String[] {"1" },
							MediaStore.Audio.Media._ID+" asc");
			if (null != cursor) {
				// Counting starts after the entries already in the list, so index lines up with
				// list positions; with the two built-ins present, the first media row gets 2.
				int i = linkedList.size();
				while (cursor.moveToNext()) {
					int columnId = cursor
							.getColumnIndex(MediaStore.Audio.Media._ID);
					int columnData = cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA);
					int columnTitle = cursor
							.getColumnIndex(MediaStore.Audio.Media.TITLE);
					String url = cursor.getString(columnData);
					if (defaultRingUrl.equals(url)) {
						index = i;
					}
					RingModel ringModel = new RingModel(
							cursor.getString(columnTitle), url,
							cursor.getInt(columnId));
					linkedList.add(ringModel);
					i++;
				}
				cursor.close();
			}

		}

		@Override
		public int getCount() {
			return linkedList == null ? 0 : linkedList.size();
		}

		@Override
		public Object getItem(int position) {
			return linkedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int pos = position;
			Holder holder = null;
			// Rows are recycled: a new view gets its child views cached in a Holder tag, while a
			// reused one reads them back from it.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.watch_item_ring, null);
				holder.layout_item = (RelativeLayout) convertView
						.findViewById(R.id.layout_item);
				holder.tv_ring_title = (TextView) convertView
						.findViewById(R.id.tv_ring_title);
				holder.img_ring_check = (ImageView) convertView
						.findViewById(R.id.img_ring_check);
				convertView.setTag(holder);
			} 
			else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_ring_title.setText(linkedList.get(position)
					.getRingTitle());
			if (index == position) {
				holder.img_ring_check
						.setImageResource(R.drawable.watch_ring_checked);
			} 
			else {
				holder.img_ring_check
						.setImageResource(R.drawable.watch_ring_unchecked);
			}
			final ImageView image = holder.img_ring_check;
			// Selecting another ring marks it, plays it and redraws the list
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already selected row does nothing, so that tone is not played
					// again.
					if (index != pos) {
						index = pos;
						image.setImageResource(R.drawable.watch_ring_checked);
						startPlay(linkedList.get(index).getRingUrl());
						// Redrawing runs getView again for each visible row, which clears the
						// check on the previously selected row.
						refresh();
					}
				}

			});
			return convertView;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		public RingModel getSelectRingModel() {
			return linkedList.get(index);
		}

		/**
		 * Stops only when playing, but always resets and releases, then drops the reference so a
		 * second call does nothing.
		 */
		public void stopPlay() {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				else {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		}

		public void startPlay(String url) {
			// Any earlier player is released first, so at most one tone plays at a time.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				else {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			try {
				// The two built-in names map to bundled raw sounds through MediaPlayer.create,
				// which returns an already prepared player; any other value is parsed as a URI and
				// prepared synchronously.
				if (url.equals("music1")) {
					mediaPlayer = MediaPlayer.create(context, R.raw.sound_1);
					mediaPlayer.start();
				}
				else if (url.equals("music2")) {
					mediaPlayer = MediaPlayer.create(context, R.raw.sound_2);
					mediaPlayer.start();
				}
				else {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(context, Uri.parse(url));
					mediaPlayer.prepare();
					mediaPlayer.start();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		public class Holder {
			public RelativeLayout layout_item;
			public TextView tv_ring_title;
			public ImageView img_ring_check;
		}
	}
}
