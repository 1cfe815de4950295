/*
 * Backs a list of blood-pressure readings, one row per BloodPressureData, from a list held by
 * reference. It reuses the item_blood_oxygen row layout and its view ids. getView fills or
 * recycles a row, sets the divider views by position, and writes date, time and the pair of
 * pressure values. The date header is hidden when a row's int date equals the previous row's,
 * which groups readings by day when the list is in date order. addData and setData must be
 * followed by notifyDataSetChanged, which both call, so the attached list redraws.
 */
package com.zenbeza.social.thermometer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.thermometer.bean.BloodPressureData;
import com.zenbeza.social.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class BloodPressAdapter extends BaseAdapter {
	/**
	 * Stored by reference, so later appends change the caller's list as well.
	 */
	private List<BloodPressureData> data  ;
	private LayoutInflater mInflater ;
	private final static String strPattern = "yyyy-MM-dd HH:mm:ss";
	private Context mContext;

	public BloodPressAdapter(Context context, List<BloodPressureData> data){
		mContext = context;
		this.data  = data ;
		mInflater = LayoutInflater.from(mContext);
	}

	public void addData(List<BloodPressureData> data) {
		// Fails if the list is null, for example after setData(null), or cannot grow.
		this.data.addAll(data);
		notifyDataSetChanged();
	}
	
	public void setData(List<BloodPressureData> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, not tied to the reading shown.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		BloodPressureData bean = data.get(position) ;

		// The holder caches all seven TextViews on first inflation; recycled views get it back
		// from their tag.
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.item_blood_oxygen, null);
			holder = new ViewHolder() ;
			holder.tv_key = (TextView)convertView.findViewById(R.id.item_blood_oxygen_tv_key);
			holder.tv_time = (TextView)convertView.findViewById(R.id.item_blood_oxygen_tv_time);
			holder.tv_content = (TextView)convertView.findViewById(R.id.item_blood_oxygen_tv_content);
			holder.top_tv = (TextView)convertView.findViewById(R.id.item_mine_tv_top);
			holder.bottom_tv = (TextView)convertView.findViewById(R.id.item_mine_tv_bottom);
			holder.top_tv1 = (TextView)convertView.findViewById(R.id.item_mine_tv_top1);
			holder.bottom_tv1 = (TextView)convertView.findViewById(R.id.item_mine_tv_bottom1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag() ;
		}

		// Visibilities are reset each time because the row may be recycled from another position.
		holder.top_tv1.setVisibility(View.GONE);
		holder.top_tv.setVisibility(View.GONE);
		// The final row gets bottom_tv and all others get bottom_tv1; with 4 rows, only position 3
		// shows bottom_tv.
		if(position==data.size()-1){
			holder.bottom_tv.setVisibility(View.VISIBLE);
			holder.bottom_tv1.setVisibility(View.GONE);
		}else{
			holder.bottom_tv.setVisibility(View.GONE);
			holder.bottom_tv1.setVisibility(View.VISIBLE);
		}


		getDay(bean.getDate() + "");
		holder.tv_key.setText( DateTimeUtil.convertIntDateToStr(data.get(position).getDate()));
		holder.tv_time.setText(DateTimeUtil.convertIntTimeToStr(data.get(position).getMinute()));
		// Values are joined as getShrink, then getDiastolic. For example, 120 and 80 show as
		// "120/80mmHg".
		holder.tv_content.setText(bean.getShrink()+ "/" + bean.getDiastolic() + "mmHg");
		// Row 0 always shows its date; with dates 7, 7, 8 the header appears on rows 0 and 2 and
		// is hidden on row 1.
		if(position==0){
			holder.tv_key.setVisibility(View.VISIBLE);
		}else{
			if(position>0&&isSameDay(data.get(position).getDate(), data.get(position -1).getDate())){
				holder.tv_key.setVisibility(View.GONE);
			}else{
				holder.tv_key.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder{
		private TextView tv_key,tv_time,tv_content;
		private TextView top_tv,bottom_tv,top_tv1,bottom_tv1 ;
	}

	/**
	 * Same day means equal int values, nothing looser.
	 */
	private boolean isSameDay(int time1,int time2){
		boolean flag = false;
		if(time1==time2){
			flag = true;
		}
		return flag;
	}

	/**
	 * Uses only the first 10 characters; null or empty input returns false, and a string shorter
	 * than 10 throws inside the try, so false is returned.
	 */
	private boolean isSameDay(String time1,String time2){
		boolean flag =false;
		try {
			if(TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)){
				return flag;
			}
			time1 = time1.substring(0, 10);
			time2 = time2.substring(0, 10);

			flag = time1.equals(time2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag ;
	}

	/**
	 * Acts only on a 19-character text in the strPattern layout: times[0] is the heart_rate_time
	 * resource formatted with month (index 5 to 7) and day (8 to 10), and times[1] is hours and
	 * minutes (11 to 16); any other input leaves both entries null.
	 */
	private String[] getDay(String time ){
		String[] times = new String[2];
		try {
			if (!TextUtils.isEmpty(time)) {
				SimpleDateFormat sdf=new SimpleDateFormat(strPattern); 
				String rtime = null;
				if (time.length()==19) {
					rtime = String.format(mContext.getResources().getString(R.string.heart_rate_time), time.substring(5, 7),time.substring(8, 10));
					times[0] = rtime;
					times[1] = time.substring(11, 16);
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return times;
	}


}
