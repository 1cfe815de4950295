/*
 * Water overview: the current week's daily totals on a graph, today's total in a list header, and
 * the earlier days of the week that have any intake in a list. Records come from VEChatManager
 * history type 2 as JSON strings. queryWaterData parses them into list and posts UPDATE_DATA, and
 * the handler then rebuilds mList, weekData and the header. Quick-cup taps insert a record for the
 * current time and refresh the same way, and onResume refreshes after returning from other
 * screens.
 */
package com.zenbeza.social.water;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.water.Json.DataJson;
import com.zenbeza.social.water.view.QuickAddWaterView;
import com.zenbeza.social.water.view.WaterHeadView;
import com.zenbeza.social.water.view.WaterWeekGraphView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterActivity extends BaseActivity {
	private String Tag=WaterActivity.class.getSimpleName();
	private TitleView titleView;
	private WaterWeekGraphView week_waterdata_view;
	private QuickAddWaterView quick_add_water_view;
	private ListView water_listview;
	private HomeWaterLisetAdater homeWaterLisetAdater;
	private List<String> waterList=new ArrayList<String>();
	private WaterHeadView waterHeadView;
	private DataJson dataJson;
	/**
	 * The graph keeps this scale unless some day of the week goes above it.
	 */
	private int target=1893;
	private Calendar mCalendar;
	/**
	 * Holds Calendar.DAY_OF_WEEK, so 1 for Sunday through 7 for Saturday; it also counts the days
	 * of the week so far, today included.
	 */
	private int weekDay;
	private String startDate;
	private String endDate;
	private String uid;
	private static final int UPDATE_DATA=1;
	/**
	 * One slot per weekday, starting with Sunday. The handler does not rewrite slots after today,
	 * so they keep earlier values, which are zero at first.
	 */
	private int[] weekData={0,0,0,0,0,0,0};
	private ArrayList<DataJson> list;
	private ArrayList<DataJson> mList;
	private int maxValue;
	/**
	 * The handler is created on the main thread while the activity is built, so each update runs
	 * there once the current work ends.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_DATA:
				if(weekDay<=0||list==null)
					return;
				mList.clear();
				mCalendar=Calendar.getInstance();
				// Steps back weekDay days so the first add in the loop lands on Sunday; e.g. on a
				// Wednesday (4) the loop covers Sunday through Wednesday.
				mCalendar.add(Calendar.DATE, -weekDay);
				for(int i=0;i<weekDay;i++){
					mCalendar.add(Calendar.DATE, 1);
					String date=StringUtil.formatCurrDate(mCalendar.getTime(),"yyyy-MM-dd");
					int value=0;
					for(int j=0;j<list.size();j++){
						try{
							// A record belongs to a day when its ctime contains that day's
							// yyyy-MM-dd string; values that are not integers are skipped.
							if(list.get(j).getCtime().contains(date)&&list.get(j).getValue()!=null){
								value+=Integer.valueOf(list.get(j).getValue());
							}
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
						
					}
					// The last pass is today, so its total goes to the header and to dataJson
					// instead of to the list.
					if(i==weekDay-1)
					{
						waterHeadView.setWaterCount(""+value);
						dataJson.setValue(""+value);
					}else {
						if(value>0){
							DataJson data=new DataJson();
							data.setCtime(date);
							data.setValue(""+value);
							mList.add(data);
						}
						
					}
					weekData[i]=value;
				}
				// The list is sorted in DataJson's own ordering before the adapter is told to
				// redraw.
				Collections.sort(mList);
				homeWaterLisetAdater.notifyDataSetChanged();
				maxValue=weekData[0];
				for(int i=0;i<7;i++){
					if(maxValue<weekData[i])
						maxValue=weekData[i];
				}
				// The graph maximum is raised only when some day exceeds the target, e.g. a 2100
				// day against 1893.
				if(maxValue>target){
					week_waterdata_view.setMaxWatetCount(maxValue);
				}
				week_waterdata_view.setWeekDrinkData(weekData);
				week_waterdata_view.start(2);
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water);
		initView();
		setTitleAddListener();
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	private void initView() {
		titleView=(TitleView) findViewById(R.id.title_view);
		week_waterdata_view=(WaterWeekGraphView) findViewById(R.id.week_waterdata_view);
		quick_add_water_view=(QuickAddWaterView) findViewById(R.id.quick_add_water_view);
		water_listview=(ListView) findViewById(R.id.water_listview);
		waterHeadView=(WaterHeadView) LayoutInflater.from(this).inflate(R.layout.water_head_view, null);
		water_listview.addHeaderView(waterHeadView); 
		week_waterdata_view.start(2);
	}
	private void setTitleAddListener() {
		titleView.setBackBtnText(getString(R.string.water));
		titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.add_water));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaterActivity.this.finish();
				
			}
		});
		titleView.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inntent=new Intent(WaterActivity.this,AddWaterActivity.class);
				inntent.putExtra("formTitleBarAdd", true);
				startActivity(inntent);
			}
		});
		
		quick_add_water_view.setChooseListener(new QuickAddWaterView.ChooseWaterCupListener() {
			@Override
			public void chhooseResopnse(int watercount) {
				Lug.d(Tag, "watercount=="+watercount);
				String date=StringUtil.formatCurrDate("yyyy-MM-dd HH:mm:ss");
				DataJson data=new DataJson();
				data.setCtime(date);
				data.setValue(""+watercount);
				if(uid!=null){
					int sucess=VEChatManager.getInstance().insertHistory(2, uid, data.toString());
					if(sucess==0){
						if(waterList!=null)
							waterList.clear();
						waterList=VEChatManager.getInstance().queryHistory(2, uid);
						queryWaterData();
					}
				}
			}
		});
		// weekDay must be set before any UPDATE_DATA is handled, because the handler returns early
		// while it is 0 or less.
		dayOfWeek();
		dataJson=new DataJson();
		dataJson.setCtime(StringUtil.formatCurrDay());
		dataJson.setValue("0");
		waterHeadView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,WaterRecordActivity.class);
				intent.putExtra("waterdate", dataJson.getCtime());
				startActivity(intent);
			}
		});
		// list and mList must exist before the first query, which fills list and posts the update
		// that fills mList.
		list=new ArrayList<DataJson>();
		mList=new ArrayList<DataJson>();
		uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		queryWaterData();
		// The adapter is set after the query. The handler message only runs after onCreate
		// returns, so notifyDataSetChanged finds the adapter in place.
		homeWaterLisetAdater=new HomeWaterLisetAdater(mContext,mList);
		water_listview.setAdapter(homeWaterLisetAdater);
	}
	private void queryWaterData(){
		if(uid!=null){
			waterList=VEChatManager.getInstance().queryHistory(2, uid);
			if(waterList!=null)
				formatWaterDataToJson();
		}
	}
	private void formatWaterDataToJson(){
		if(waterList!=null){
			try {
				list.clear();
				// Relies on the list's string form "[a, b]", so that a list of JSON object strings
				// reads as one JSON array with ctime, value and history_id fields.
				JSONArray array=new JSONArray(waterList.toString());
				for(int i=0;i<array.length();i++){
					DataJson data=new DataJson();
					data.setCtime(array.getJSONObject(i).getString("ctime"));
					data.setValue(array.getJSONObject(i).getString("value"));
					data.setHistID(array.getJSONObject(i).getString("history_id"));
					list.add(data);
				}
				mHandler.sendEmptyMessage(UPDATE_DATA);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void dayOfWeek() {
		mCalendar = Calendar.getInstance();
		weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);

		// Moves the calendar back to the Sunday of this week, e.g. 3 days back on a Wednesday.
		mCalendar.add(Calendar.DATE, -weekDay + 1);
		startDate = StringUtil.formatCurrDate(mCalendar.getTime());
		endDate = StringUtil.formatCurrDate("yyyyMMdd") + "23:59:59";
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes after returning from the add or record screens; on first start this runs in
		// addition to the query made in onCreate.
		queryWaterData();
		
	}

}
