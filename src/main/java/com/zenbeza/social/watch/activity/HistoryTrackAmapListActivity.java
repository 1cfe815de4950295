/*
 * Holds a title bar and a ListView for history records, and defines MyAdapter, which renders
 * RemoteNursingModel entries from the activity's list field. Each row shows content and time
 * through a reused ViewHolder. A tap on a location record packs its location record into a Bundle.
 * A long press opens a delete confirmation dialog that removes the entry from the shared list and
 * refreshes the adapter. The adapter reads and changes the activity's list directly, so both work
 * on one data source.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.watch.json.RemoteNursingModel;
import com.zenbeza.social.watch.views.WatchCustomAlertDialog;

import java.util.ArrayList;

public class HistoryTrackAmapListActivity extends BaseActivity implements View.OnClickListener {
	private TitleView history_title;
	/**
	 * Backing data for MyAdapter: getCount reads its size on each refresh, and the delete dialog
	 * removes entries from it.
	 */
	private ArrayList<RemoteNursingModel> list = new ArrayList<RemoteNursingModel>();
	private ListView  historyListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_history_track_amap_list);
		initView();
	}

	
	private void initView() {
		history_title = (TitleView) findViewById(R.id.watch_history_title);
		historyListView = (ListView) findViewById(R.id.lv_history);
	}


	@Override
	public void onClick(View v) {
	}
	
	/**
	 * isLong is shared by every row of this adapter. After a long press it blocks taps on all rows
	 * until a dialog button resets it.
	 */
	public class MyAdapter extends BaseAdapter{
		private boolean isLong = false;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids do not tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// model is final so the tap, long-press and dialog listeners created below capture the
			// record for this position.
			final RemoteNursingModel model = list.get(position);
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag, which keeps findViewById calls out of scrolling.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.watch_history_list_item, null);
				viewHolder.ll_layout_content = (LinearLayout) convertView.findViewById(R.id.ll_layout_content);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvContent.setText(model.getContent());
			viewHolder.tv_time.setText(model.getTime());
			// Listeners are set again on every bind, replacing those of the row's previous record,
			// so a recycled view acts on its current model.
			viewHolder.ll_layout_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(!isLong){
						Intent intent = null;
						// Only records typed "location" react to a tap; the Bundle carries the
						// record's location data under the key "model".
						if(model.getType().equals("location")){
							Bundle b = new Bundle();
							b.putSerializable("model", model.getLocationRecord());
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				}
			});
			viewHolder.ll_layout_content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					isLong = true;
					final WatchCustomAlertDialog dialog = new WatchCustomAlertDialog(mContext);
					dialog.setContent(getString(R.string.watch_str_delete_reminder_content));
					dialog.setPositiveButton(getString(R.string.watch_str_ok), new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Only "location" and "clock" records are removed. Any other type
							// stays in the list, though the view still refreshes and the flag is
							// still reset.
							if(model.getType().equals("location")){
								list.remove(model);
							}else if(model.getType().equals("clock")){
								list.remove(model);
							}
							// Makes the list read getCount again and rebind its rows after the
							// removal.
							MyAdapter.this.notifyDataSetChanged();
							isLong = false;
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton(getString(R.string.watch_str_cancel), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Cancel only resets the flag, so taps on rows work again.
							isLong = false;
						}
					});
					dialog.show();
					// Returning false leaves the long press unconsumed, so a click may still
					// arrive on release. isLong, already set above, makes that click do nothing.
					return false;
				}
			});
			return convertView;
		}
		public class ViewHolder{	
			public TextView tvContent; 
			public LinearLayout ll_layout_content;
			public TextView tv_time;
			public ImageView ivIcon;
		}
	}
}
