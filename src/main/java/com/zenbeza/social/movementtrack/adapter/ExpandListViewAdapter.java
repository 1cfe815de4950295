/*
 * Feeds an expandable list of sport history where each group is a HistoryRecord with a start date
 * and its children are that record's Details entries. Group rows show the start date, the recorded
 * distance converted from metres to kilometres, and the goal distance; child rows show each
 * entry's start time, duration and distance. Both row types reuse recycled views through holder
 * objects kept in the view tag. The record list is held by reference, so setList swaps it and
 * addList appends into it, each followed by notifyDataSetChanged so the list view redraws.
 */
package com.zenbeza.social.movementtrack.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.main.chat.util.TimeUtil;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Title:ExpandListViewAdapter
 * @Description:运动记录数据适配器
 */
public class ExpandListViewAdapter extends BaseExpandableListAdapter {
	private final String TAG = ExpandListViewAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Resources res;
	private Context mContext;

	/**
	 * Held as the caller's list object; getGroupCount treats null as zero groups, while the other
	 * methods index into it directly.
	 */
	public List<HistoryRecord> groupRecord;


	/**
	 * Two fixed decimals, e.g. 5230 m / 1000 gives "5.23".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public ExpandListViewAdapter(Context context,
			List<HistoryRecord> groupRecord) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.res = context.getResources();
		this.mContext = context;
		this.groupRecord = groupRecord;

	}
	public void  setList(List<HistoryRecord> groupRecord){
		this.groupRecord=groupRecord;
		notifyDataSetChanged();
	}
	/**
	 * Appends into the current list object, so a non-null list must already have come from the
	 * constructor or setList.
	 */
	public void addList(List<HistoryRecord> groupRecord){
		this.groupRecord.addAll(groupRecord);
		notifyDataSetChanged();
	}
	@Override
	public int getGroupCount() {
		return groupRecord == null ? 0 : groupRecord.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the record's Details list, which has to be non-null.
		HistoryRecord key=groupRecord.get(groupPosition);
		List<Details> details = key.getDetails();
		Lug.i(TAG, "getChildrenCount:"+details.size( ) );
		return details.size(); 
	}

	@Override
	public Object getGroup(int groupPosition) {
		Lug.i(TAG, "getGroup:"+String.valueOf(groupRecord.get(groupPosition)));
		return groupRecord.get(groupPosition);
	}

	@Override
	public Details getChild(int groupPosition, int childPosition) {
		HistoryRecord key=groupRecord.get(groupPosition);
		List<Details> details = key.getDetails();
		Lug.i(TAG, "getChild:"+String.valueOf(details.get(childPosition) ) );
		return details.get(childPosition);
		
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions rather than data keys, which is why hasStableIds returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHeadHolder viewHeadHolder;
		// The first use inflates the group layout and caches its four TextViews in a holder stored
		// as the tag; later calls reuse them from the tag.
		if (convertView == null) {
			viewHeadHolder = new ViewHeadHolder();
			convertView = mInflater.inflate(
					R.layout.item_movement_history_group, null);
			
			viewHeadHolder.movement_date = (TextView) convertView
					.findViewById(R.id.movement_date);
			viewHeadHolder.movement_month = (TextView) convertView
					.findViewById(R.id.movement_month);
			viewHeadHolder.movement_distance = (TextView) convertView
					.findViewById(R.id.movement_distance);
			viewHeadHolder.movement_aim_distance = (TextView) convertView
					.findViewById(R.id.movement_aim_distance);
			convertView.setTag(viewHeadHolder);
		} else {
			viewHeadHolder = (ViewHeadHolder) convertView.getTag();
		}

		HistoryRecord historyRecord = groupRecord.get(groupPosition);
		// The numeric start date becomes text, e.g. 20160111, before formatting.
		String date = String.valueOf(historyRecord.getStartDate());
		Lug.i(TAG, "-----date----->"+date);
		String formatString = formatDate(date);
		
		if(formatString.length() == 8){
			String month = date.substring(4, 6);
			String day = date.substring(6);
			
			viewHeadHolder.movement_month.setText(month+mContext.getString(R.string.movement_month));
			viewHeadHolder.movement_date.setText(day);
		}else{
			// TimeUtil receives the formatted date, e.g. 2016-01-11 for 20160111; index 0 of its
			// result fills the day field and index 1 the month field.
			String[] pPlazaHistoryTimeString = TimeUtil.getpPlazaHistoryTimeString(formatString, mContext);
			viewHeadHolder.movement_date.setText(pPlazaHistoryTimeString[0]);
			viewHeadHolder.movement_month.setText(pPlazaHistoryTimeString[1]);
		}

		// The recorded distance is in metres and shown in kilometres with two decimals, while the
		// goal distance is shown unchanged with the same km unit.
		viewHeadHolder.movement_distance.setText(df
				.format(historyRecord.getDistance() / 1000f)
				+ mContext
						.getString(R.string.movement_distance_unit_km));
		viewHeadHolder.movement_aim_distance.setText(historyRecord
				.getGoalDistance()
				+ mContext.getString(R.string.movement_distance_unit_km));

		Lug.i(TAG, "getGroupView:" + convertView.toString());

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Same holder pattern as the group rows, with three cached TextViews.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_movement_history_child, null);
			viewHolder.movement_time = (TextView) convertView
					.findViewById(R.id.movement_time);
			viewHolder.movement_distance_child = (TextView) convertView
					.findViewById(R.id.movement_distance_child);
			viewHolder.movement_detail_time = (TextView) convertView
					.findViewById(R.id.movement_detail_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Data comes through getChild, so the group and child indexes must be valid for the
		// current list.
		Details detail = getChild(groupPosition, childPosition);
		viewHolder.movement_time.setText(DateTimeUtil
				.convertIntTimeToStr(detail.getStartTime()));

		try {
			// Duration arrives as text; a non-numeric value is shown as a zero duration instead of
			// failing the row.
			viewHolder.movement_detail_time
					.setText(DateTimeUtil.getDuration(Integer.parseInt(detail
							.getDuration())));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			viewHolder.movement_detail_time.setText(DateTimeUtil.getDuration(0));
		}

		try {
			// Distance text in metres becomes kilometres with two decimals, e.g. "1234" shows as
			// 1.23; text that cannot be parsed shows 0.00.
			viewHolder.movement_distance_child.setText(df
					.format(Float.valueOf(detail.getDistance()
							) / 1000f)
					+ mContext.getString(R.string.movement_distance_unit_km));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			viewHolder.movement_distance_child.setText(df.format(0d)
					+ mContext.getString(R.string.movement_distance_unit_km));
		}

		Lug.i(TAG, "getChildView:" + convertView.toString());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ViewHeadHolder {
		public TextView movement_date;
		public TextView movement_month;
		public TextView movement_distance;
		public TextView movement_aim_distance;

	}

	private static class ViewHolder {
		public TextView movement_time;
		public TextView movement_distance_child;
		public TextView movement_detail_time;
	}
	  /**
     * 获取Group view标题内容(把获得的20160111转换成 2016-01-11的格式)
     */
    private String formatDate(String time) {
    	// Only 8-character values are reshaped to yyyy-MM-dd, e.g. 20160111 to 2016-01-11; any
    	// other length is returned unchanged.
    	if (time.length()==8) {
    		StringBuffer sb = new StringBuffer();
    		sb.append(time.substring(0, 4));
    		sb.append("-");
    		sb.append(time.substring(4, 6));
			sb.append("-");
			sb.append(time.substring(6));
    		time = sb.toString();
		}
        return time;
    }
}
