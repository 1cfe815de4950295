/*
 * Backs a list of blood-oxygen readings, one row per bean, from a list the adapter holds by
 * reference. getView inflates or reuses a row, sets the divider views by position, and writes the
 * date, time and percentage. It hides the date header when a row's int date equals the row above,
 * so readings in date order look grouped by day. addData and setData change the list and then call
 * notifyDataSetChanged so the attached list redraws.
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

import com.zenbeza.bracelet.bean.BloodOxygenBean;
import com.zenbeza.social.R;
import com.zenbeza.social.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class BloodOxygenAdapter extends BaseAdapter {
	/**
	 * Only the reference is stored, so addData appends into the caller's own list object.
	 */
	private List<BloodOxygenBean> data  ;
	private LayoutInflater mInflater ;
	private final static String strPattern = "yyyy-MM-dd HH:mm:ss";
	private Context mContext;

	public BloodOxygenAdapter(Context context,List<BloodOxygenBean> data){
		mContext = context;
		this.data  = data ;
		mInflater = LayoutInflater.from(mContext);
	}

	public void addData(List<BloodOxygenBean> data) {
		// Needs a non-null, mutable list; after setData(null) this call would throw.
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	public void setData(List<BloodOxygenBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list simply shows nothing.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// The row index is the id, so ids follow position and not the reading.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		BloodOxygenBean bean = data.get(position) ;
		// A new row caches its seven TextViews in a ViewHolder kept as the view's tag, so recycled
		// rows skip findViewById.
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
		
		// Every visibility is set on every call because a recycled row keeps the state of the row
		// it showed before.
		holder.top_tv1.setVisibility(View.GONE);
		holder.top_tv.setVisibility(View.GONE);
		// Only the final row shows bottom_tv and all others show bottom_tv1; with 3 rows, position
		// 2 gets bottom_tv and positions 0 and 1 get bottom_tv1.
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
		// A reading of 97 shows as "97%".
		holder.tv_content.setText(bean.getBloodOxygen() + "%");
		// Dates 5, 5, 6 in rows 0 to 2 show the header on rows 0 and 2 only.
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
	 * Two days match only when their int values are exactly equal.
	 */
	private boolean isSameDay(int time1,int time2){
		boolean flag = false;
		if(time1==time2){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Compares the first 10 characters; a null or empty side gives false, and a shorter string
	 * throws, which the catch turns into false.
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
	 * Only a 19-character string, the length of strPattern, is split: month from index 5 to 7 and
	 * day from 8 to 10 go into the heart_rate_time resource as times[0], and hours and minutes
	 * from 11 to 16 into times[1]; otherwise both stay null.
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
