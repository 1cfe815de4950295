/*
 * Lists the reminder events stored for the bound device's MAC address and lets the user add or
 * delete them. onResume reloads the list from DbUtil each time, so events added in
 * AddEventsRemindActivity appear on return. The add button is refused once five events exist. A
 * confirmed delete removes the event from the shown list, from the database and from the device
 * alarms through BlueToothUtil.
 */
package com.zenbeza.social.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.EventBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.CommentRemindDialog;

import java.util.List;

/***
 * 常单提醒设置
 */
public class EventsRemindActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvTitle;
	private ImageView mIvMenu;
	private List<EventBean> mEventsList;
	private ListView mRemindListView;
	private DbUtil mDbUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView calls setContentView itself, so the views exist before DbUtil is fetched.
		initView();
		mDbUtil = DbUtil.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events are filtered on the deviceId column, matched to the bound MAC from Keeper, and a
		// new adapter is built on every resume.
		mEventsList = mDbUtil.getEvents("deviceId =?", new String[] { Keeper.getBindDeviceMacAddress(EventsRemindActivity.this) });
		EventListAdapter adapter = new EventListAdapter(mEventsList);
		mRemindListView.setAdapter(adapter);
	}

	private void initView() {
		setContentView(R.layout.activity_eventsremind);
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mTvTitle.setText(R.string.device_remind_events);
		mTvTitle.setOnClickListener(this);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mIvMenu.setImageResource(R.drawable.nav_btn_add_selector);
		mIvMenu.setVisibility(View.VISIBLE);
		mIvMenu.setOnClickListener(this);
		mRemindListView = (ListView) findViewById(R.id.remind_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			finish();
			break;
		case R.id.sport_right_btn:
			// The five-event cap counts the list loaded in the latest onResume, reduced by any
			// deletes made since.
			if (mEventsList.size() >= 5) {
				ToastUtil.showTextToast(this, getString(R.string.event_exceed));
				break;
			}
			startActivity(new Intent(this, AddEventsRemindActivity.class));
			break;
		}

	}

	private class EventListAdapter extends BaseAdapter {
		private List<EventBean> list;

		public EventListAdapter(List<EventBean> list) {
			this.list = list;
		}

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			convertView = LayoutInflater.from(EventsRemindActivity.this).inflate(R.layout.event_item, null);
			TextView tvEventName = (TextView) convertView.findViewById(R.id.cs_remind_time);
			Button btnDelete = (Button) convertView.findViewById(R.id.cs_delete);
			tvEventName.setSelected(true);
			final EventBean eventBean = list.get(position);
			// Event time is minutes since midnight split into hours and minutes, so 545 shows as
			// "09:05".
			String time = String.format("%02d:%02d", eventBean.getEventTime() / 60, eventBean.getEventTime() % 60);
			tvEventName.setText(String.format(getString(R.string.event_discribe), time, eventBean.getEventName()));

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final CommentRemindDialog dialog = new CommentRemindDialog(EventsRemindActivity.this);
					dialog.setTitle_text(getString(R.string.delete));
					dialog.setRemind_text(getString(R.string.delete_confirm));
					dialog.setOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// The adapter's list is the same object as mEventsList, so this
							// removal also lowers the count the add button checks.
							list.remove(position);
							notifyDataSetChanged();
							mDbUtil.deleteEvent(eventBean);
							// The alarm is cancelled by hour, minute and name, taken from the same
							// minutes value as the row label.
							BlueToothUtil.getInstance(getApplication()).cancelEventAlarm(eventBean.getEventTime() / 60, eventBean.getEventTime() % 60,
									eventBean.getEventName());
						}
					});
					dialog.show();
				}
			});

			return convertView;
		}

	}
}
