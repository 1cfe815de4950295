/*
 * Lists heart-rate readings, one row per HeartRateBean, showing the formatted rate and a time
 * string derived from its minute value. setHeartRateBeanList swaps the whole list and triggers a
 * redraw, and getCount treats a null list as empty. Rows are recycled through a ViewHolder kept in
 * each row's tag, so findViewById runs only when a row is first inflated.
 */
package com.zenbeza.social.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.bracelet.bean.HeartRateBean;
import com.zenbeza.social.R;
import com.zenbeza.social.util.DateTimeUtil;

import java.util.List;

public class DateHearRateDataListAdapter extends BaseAdapter{
	private List<HeartRateBean> heartRateBeanList;

	/**
	 * Captured from the parent when the first row is inflated and used to format the text, so it
	 * is always set before any row is bound.
	 */
	private Context mContext;

	public DateHearRateDataListAdapter(List<HeartRateBean> heartRateBeanList) {
		this.heartRateBeanList = heartRateBeanList;
	}

	public void setHeartRateBeanList(List<HeartRateBean> heartRateBeanList) {
		this.heartRateBeanList = heartRateBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return heartRateBeanList != null ? heartRateBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed: getItem returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			mContext = parent.getContext();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.date_heart_rate_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.heart_rate_tv = (TextView) convertView
					.findViewById(R.id.heart_rate);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position must be below getCount, so the list is non-null and in range here.
		HeartRateBean heartRateBean = heartRateBeanList.get(position);

		viewHolder.heart_rate_tv.setText(mContext.getString(
				R.string.heart_rate_format, heartRateBean.getHeartRate()));
		viewHolder.time_tv.setText(DateTimeUtil.convertIntTimeToStr(heartRateBean.getMinute()));

		return convertView;
	}

	private class ViewHolder {
		public TextView heart_rate_tv;
		public TextView time_tv;
	}
}
