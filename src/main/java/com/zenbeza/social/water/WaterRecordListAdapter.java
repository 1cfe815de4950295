/*
 * Binds a list of DataJson water records to rows of the platform's two-line list layout, with the
 * time above and the amount in ml below. A tap on a row opens EditWaterRecordActivity with that
 * row's record. getView reuses a recycled row when it is given one, and it rebinds both texts and
 * the click listener on every call.
 */
package com.zenbeza.social.water;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.social.water.Json.DataJson;

import java.util.ArrayList;

/**
 * Records of one day: each row shows the time and the ml drunk; a tap opens the record to edit or delete it.
 */
public class WaterRecordListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DataJson> list;

	public WaterRecordListAdapter(Context context, ArrayList<DataJson> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final DataJson item = list.get(position);
		// A null ctime shows as an empty text; a time longer than 11 characters shows only what
		// follows its first 11, so a 10-character date, a space and then a time displays just the
		// time.
		String time = item.getCtime() == null ? "" : item.getCtime();
		((TextView) convertView.findViewById(android.R.id.text1)).setText(time.length() > 11 ? time.substring(11) : time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getValue() + "ml");
		// The listener is set again on every bind because a recycled row still holds the listener,
		// and so the record, of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditWaterRecordActivity.class);
				// The whole record travels in the intent under the key "recordDataJson".
				intent.putExtra("recordDataJson", item);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
