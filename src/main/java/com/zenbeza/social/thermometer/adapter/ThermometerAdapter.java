/*
 * Backs a list of temperature readings, one row per ThermometerBean, using the item_blood_oxygen
 * row layout. A flag chosen by the caller decides whether each temperature is shown in Celsius or
 * Fahrenheit. getView fills or recycles a row, sets the divider views by position, and writes
 * date, time and the formatted temperature. The date header is hidden when a row's int date equals
 * the row above, grouping readings in date order by day. addData and setData replace the flag for
 * every row, not just new ones, and call notifyDataSetChanged so the list redraws.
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

import com.zenbeza.bracelet.bean.ThermometerBean;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ThermometerAdapter extends BaseAdapter {
	/**
	 * Stored by reference; addData appends into the caller's list.
	 */
	private List<ThermometerBean> data  ;
	private LayoutInflater mInflater ;
	private final static String strPattern = "yyyy-MM-dd HH:mm:ss";
	private Context mContext;
	/**
	 * True selects Celsius output; each of the constructor, addData and setData overwrites it.
	 */
	private boolean isSheShiDu = true;
	
	public ThermometerAdapter(Context context,List<ThermometerBean> data,boolean isSheShiDu){
		mContext = context;
		this.data  = data ;
		this.isSheShiDu = isSheShiDu;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public void addData(List<ThermometerBean> data,boolean isSheShiDu) {
		// Requires a non-null list that can grow.
		this.data.addAll(data);
		this.isSheShiDu = isSheShiDu;
		notifyDataSetChanged();
	}
	
	public void setData(List<ThermometerBean> data,boolean isSheShiDu) {
		this.data = data;
		this.isSheShiDu = isSheShiDu;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		ThermometerBean bean = data.get(position) ;

		// First inflation caches the seven TextViews in a ViewHolder tagged on the row; recycled
		// rows reuse it.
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

		// Visibilities are reset on every call so a recycled row drops its old state.
		holder.top_tv1.setVisibility(View.GONE);
		holder.top_tv.setVisibility(View.GONE);
		// Only the final row shows bottom_tv; others show bottom_tv1.
		if(position==data.size()-1){
			holder.bottom_tv.setVisibility(View.VISIBLE);
			holder.bottom_tv1.setVisibility(View.GONE);
		}else{
			holder.bottom_tv.setVisibility(View.GONE);
			holder.bottom_tv1.setVisibility(View.VISIBLE);
		}
		
		getDay(bean.getDate() + "");
		
		StringBuilder sBuilder=new StringBuilder();
		// Celsius treats temp as tenths of a degree: 365 gives 36 from integer division, "." and 5
		// from the remainder, shown as "36.5℃".
		if (isSheShiDu) {
			sBuilder.append(bean.getTemp()/10);
			sBuilder.append(".");
			sBuilder.append(bean.getTemp()%10);
			sBuilder.append("℃");
		} else{
			// Fahrenheit passes the raw temp to Util.tempetureToFahrenheit and rounds with
			// NumberFormatUtil.roundOne before appending the unit sign.
			float f= NumberFormatUtil.roundOne(Util.tempetureToFahrenheit(bean.getTemp()));
			sBuilder.append(f);
			sBuilder.append("℉");
		}
		holder.tv_key.setText( DateTimeUtil.convertIntDateToStr(bean.getDate()));
		holder.tv_time.setText(DateTimeUtil.convertIntTimeToStr(bean.getMinute()));
		holder.tv_content.setText(sBuilder.toString());
		// With dates 3, 3, 4 the header shows on rows 0 and 2 only.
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
	 * Days match only on exactly equal int values.
	 */
	private boolean isSameDay(int time1,int time2){
		boolean flag = false;
		if(time1==time2){
			flag = true;
		}
		return flag;
	}

	/**
	 * Compares the first 10 characters; null or empty gives false, and a short string throws
	 * inside the try, giving false.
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
	 * Splits only a 19-character string in strPattern layout: month from index 5 to 7 and day from
	 * 8 to 10 go into heart_rate_time as times[0], and hours and minutes from 11 to 16 into
	 * times[1]; other input leaves both null.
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
