/*
 * Binds each DataJson to the framework's two-line row layout, reusing recycled rows, and passes
 * the chosen day to WaterRecordActivity as the string extra waterdate.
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

import java.util.List;

/**
 * Days of the water log: each row shows a day and its total in ml; a tap opens that day's records.
 */
public class HomeWaterLisetAdater extends BaseAdapter {

	private Context mContext;
	private List<DataJson> list;

	public HomeWaterLisetAdater(Context context, List<DataJson> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		String day = item.getCtime() == null ? "" : item.getCtime();
		// Keeps the first 10 characters of ctime, so a 19-character timestamp shows only its
		// leading 10; shorter values, and the empty string used for null, pass through unchanged.
		final String date = day.length() > 10 ? day.substring(0, 10) : day;
		((TextView) convertView.findViewById(android.R.id.text1)).setText(date);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getValue() + "ml");
		// The listener is replaced on every bind, so a recycled row opens the day it now shows,
		// not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WaterRecordActivity.class);
				intent.putExtra("waterdate", date);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
