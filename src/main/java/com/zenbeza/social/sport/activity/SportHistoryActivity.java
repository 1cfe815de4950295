/*
 * Shows a fitness band's step history in two tabs: today's steps by hour in a horizontal bar list,
 * and a scrollable per-day trend going back ten years. When a default device is known, creation
 * asks the device helper for today's summary, hourly data and month data, and fills the summary
 * text views from the returned JSON. Hourly and daily series arrive through a broadcast receiver,
 * which builds a fresh adapter for each list. Scrolling either list highlights the bar nearest the
 * middle, and when the trend list comes to rest, the summary is reloaded for that day. The header
 * switches tabs, shares a screenshot, or closes the screen.
 */
package com.zenbeza.social.sport.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.bean.HealthInfo;
import com.zenbeza.social.sport.bean.SimpleSportData;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.HwApiUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.BarTextView;
import com.zenbeza.social.sport.view.BarView;
import com.zenbeza.social.sport.view.HorizontalListView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;

import java.util.Date;
import java.util.List;

public class SportHistoryActivity extends BaseActivity implements View.OnClickListener{
	private HorizontalListView mHorizontalListView;
	private RecyclerView mTrendHorizontalListView;
	private LinearLayoutManager mLinearLayoutManager;
	private TextView mTvTitle;
	private ImageView mIvMenu;
	private ImageView mIvShare;
	private TextView mTvToday;
	private TextView mTvTrend;
	private View mIndicatorToday;
	private View mIndicatorTrend;
	private TextView mTvSteps;
	private TextView mTvDistance;
	private TextView mTvCalories;
	private TextView mTvHour;
	private TextView mTvMinute;
	private TextView mTvSendantary;
	private TextView mTvActive;
	private TextView mTvDistanceUnit;
	
	/**
	 * Tab identifiers; mSelectedIndex always holds the tab currently shown, and starts on the
	 * hourly tab.
	 */
	private static final int TODDAY = 1;
	private static final int TREND = 2;
	private int mSelectedIndex = TODDAY;
	
	private Gson gson;
	
	/**
	 * The long literal makes any product with a day count a long; for example, 30 days times
	 * 86,400,000 would pass the int limit, which is exceeded after about 24 days.
	 */
	private static final long DAY_IN_MILIS = 24 * 60 * 60 * 1000l;
	
	private BlueToothUtil mBlueToothUtil;
	private DeviceBean defaultDevice;
	/**
	 * The order matters: views must exist before initData writes the summary, and the receiver is
	 * registered before initData sends its day and month requests.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_history);
		initView();
		initReciver();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate through initReciver.
		unregisterReceiver(connectDeviceInfoReceiver);
	}

	/**
	 * Without a default device, nothing is requested and the screen keeps its layout defaults. The
	 * device address is passed with its colons stripped, and the same form is used in every device
	 * call in this class.
	 */
	private void initData() {
		mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
		defaultDevice = mBlueToothUtil.getDefaultDevice();
		gson = new Gson();
		if(defaultDevice!=null){
			HwApiUtil.getDayData(DateTimeUtil.getNowTimeInt(), defaultDevice.getAddress().replace(":", ""));
			String json = HwApiUtil.getHealthJson(defaultDevice.getAddress().replace(":", ""), DateTimeUtil.getNowTimeInt(), -1);
			HealthInfo healthInfo  = gson.fromJson(json, HealthInfo.class);
			setTextViews(healthInfo);
			HwApiUtil.getMonthData(0, defaultDevice.getAddress().replace(":", ""));
		}
	}

	/**
	 * A null result leaves every view unchanged. Callers must ensure defaultDevice is non-null,
	 * because its unit setting picks miles or kilometres. Distance is formatted to two decimals,
	 * and calories are derived from the step count alone.
	 */
	private void setTextViews(HealthInfo healthInfo) {
		if(healthInfo!=null){
		mTvSteps.setText(healthInfo.getSteps()+"");
		if(defaultDevice.isEnglishSystem()){
			mTvDistanceUnit.setText(R.string.sport_distance_mile);
			mTvDistance.setText(String.format("%.2f",StepDataConverterUtil.getDistance(healthInfo.getSteps(), StepDataConverterUtil.MILE)));
		}else{
			mTvDistanceUnit.setText(R.string.kilometre);
			mTvDistance.setText(String.format("%.2f",StepDataConverterUtil.getDistance(healthInfo.getSteps())));
		}
		mTvCalories.setText(StepDataConverterUtil.getCalByStep(healthInfo.getSteps())+"");
		
		// Active time is split into quotient and remainder by 60; for example, 135 shows as 2 and
		// 15.
		mTvHour.setText(healthInfo.getActiveTime()/60+"");
		mTvMinute.setText(healthInfo.getActiveTime()%60+"");
		mTvSendantary.setText(healthInfo.getSedentaryCount()+"");
		mTvActive.setText(healthInfo.getActiveCount()+"");
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_text);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);
		mTvTitle.setOnClickListener(this);
		mTvTitle.setText(R.string.sport_title_history);
		mIvMenu.setVisibility(View.GONE);
		
		mTvToday = (TextView) findViewById(R.id.tv_today);
		mTvTrend = (TextView) findViewById(R.id.tv_trend);
		mIndicatorToday = findViewById(R.id.indicator_today);
		mIndicatorTrend = findViewById(R.id.indicator_trend);
		
		mTvSteps = (TextView) findViewById(R.id.tv_steps);
		mTvDistance = (TextView) findViewById(R.id.tv_kilometre);
		mTvCalories = (TextView) findViewById(R.id.tv_calories);
		mTvHour = (TextView) findViewById(R.id.tv_hour);
		mTvMinute = (TextView) findViewById(R.id.tv_minute);
		mTvSendantary = (TextView) findViewById(R.id.tv_sendantary);
		mTvActive = (TextView) findViewById(R.id.tv_active);
		
		mIvShare = (ImageView) findViewById(R.id.sport_share_btn);
		mIvShare.setVisibility(View.VISIBLE);
		mTvDistanceUnit = (TextView) findViewById(R.id.tv_distance_unit);
				
		mIvShare.setOnClickListener(this);
		mTvToday.setOnClickListener(this);
		mTvTrend.setOnClickListener(this);
		
		mHorizontalListView = (HorizontalListView) findViewById(R.id.list_today);
		// Tapping an hour bar selects it and centres it. Position 10 in a 40-pixel-wide row gives
		// newPosition 4 and a scroll to 4*40+20 = 180.
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int newPosition = position - 6;
				int childWidth = view.getWidth();
				selectItem(mHorizontalListView, position);
				mHorizontalListView.scrollTo(newPosition * childWidth + childWidth / 2);
				
			}
		});
		mHorizontalListView.setmMyScrollListener(new HorizontalListView.OnScrollListener() {
			
			@Override
			public void onScroll(int firstVisibleItem, int lastVisibleItem) {
				// The middle visible item becomes selected; for example, visible items 3 through
				// 15 select 9.
				int seletion = (firstVisibleItem+lastVisibleItem)/2;
				selectItem(mHorizontalListView, seletion);
				
			}
		});
		mHorizontalListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
			
			@Override
			public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
				
				// Selection is settled again once scrolling stops, so the middle bar stays
				// highlighted after a fling.
				if(scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE){
					int seletion = (mHorizontalListView.getFirstVisiblePosition()+mHorizontalListView.getLastVisiblePosition())/2;
					selectItem(mHorizontalListView, seletion);
				}
			}
		});
		
		mTrendHorizontalListView = (RecyclerView) findViewById(R.id.list_trend);
		mLinearLayoutManager=new LinearLayoutManager(this);
		// Reverse horizontal layout puts adapter position 0 at the right edge, so older days
		// extend to the left.
		mLinearLayoutManager.setReverseLayout(true);
		mLinearLayoutManager.setOrientation(mLinearLayoutManager.HORIZONTAL);
        mTrendHorizontalListView.setLayoutManager(mLinearLayoutManager);
        mTrendHorizontalListView.setHasFixedSize(true);
        mTrendHorizontalListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Only when the list comes to rest is the summary reloaded for the centred day;
				// during scrolling, onScrolled only moves the highlight.
				if(newState == RecyclerView.SCROLL_STATE_IDLE){
					selectTrendItem();
					int first = mLinearLayoutManager.findFirstVisibleItemPosition();
					int last = mLinearLayoutManager.findLastVisibleItemPosition();
					int newPosition = (first+last)/2;
					getHealInfoByPosition(newPosition);
				}
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				selectTrendItem();
			}
		});
	}

	/**
	 * Adapter position of the highlighted trend bar; Integer.MIN_VALUE means no bar has been
	 * highlighted yet, and getHealInfoByPosition ignores that value.
	 */
	int lastSelected = Integer.MIN_VALUE; 
	/**
	 * Clears the old highlight and sets it on the middle visible item. findViewByPosition returns
	 * null for items that are not laid out, so an off-screen previous item is skipped, and a
	 * recycled view is reset in onBindViewHolder instead.
	 */
	private void selectTrendItem() {
		if(lastSelected!= Integer.MIN_VALUE){
			View view = mLinearLayoutManager.findViewByPosition(lastSelected);
			if(view!=null){
				view.setSelected(false);
			}
		}
		int first = mLinearLayoutManager.findFirstVisibleItemPosition();
		int last = mLinearLayoutManager.findLastVisibleItemPosition();
		int newPosition = (first+last)/2;
		
		View view = mLinearLayoutManager.findViewByPosition(newPosition);
		if(view!=null){
			view.setSelected(true);
		}
		lastSelected = newPosition;
	}

	/**
	 * Moves the list's single selection: unmark the current selected view, select the new
	 * position, then mark the view now reported as selected.
	 */
	private void selectItem(HorizontalListView horizontalListView, int position) {
		View v = horizontalListView.getSelectedView();
		if(v!=null){
			((ViewGroup)v).setSelected(false);
		}
		horizontalListView.setSelection(position);
		View v1 = horizontalListView.getSelectedView();
		if(v1!=null){
			((ViewGroup)v1).setSelected(true);
		}
	}

	/**
	 * Caches the bar and its label inside a trend item view so binding does not look them up
	 * again.
	 */
	private class RecyclerViewHodler extends RecyclerView.ViewHolder{
		public BarView barView;
		public BarTextView barTextView;
		public RecyclerViewHodler(View itemView) {
			super(itemView);
			barView = (BarView) itemView.findViewById(R.id.bar);
			barTextView = (BarTextView) itemView.findViewById(R.id.tv_hour);
		}
	}
	/**
	 * One bar per day for COUNT days, with index 0 being today, plus the six leading padding
	 * positions. Bar heights are scaled against the largest step count received.
	 */
	private class TrendRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHodler>{
		/**
		 * Ten years of 365 days.
		 */
		public static final int COUNT = 3650;
		private LayoutInflater layoutInflater;
		private SparseIntArray sparseIntArray;
		private int max;
		private OnItemClickLitener mOnItemClickLitener;
		
		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
		{
		    this.mOnItemClickLitener = mOnItemClickLitener;
		}
		
		
		public TrendRecyclerAdapter(Context context, SparseIntArray sparseIntArray, int max) {
			layoutInflater = LayoutInflater.from(context);
			this.sparseIntArray = sparseIntArray;
			this.max = max;
		}

		@Override
		public RecyclerViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = layoutInflater.inflate(R.layout.bar_item, null);
            RecyclerViewHodler viewHodler = new RecyclerViewHodler(view);  
            return viewHodler;
		}

		@Override
		public void onBindViewHolder(final RecyclerViewHodler holder, int position) {
			// the first six positions are empty padding before today
			int realPosition = position - 6;
			// Position 8 gives realPosition 2, the day two days before now. The date integer is
			// split by decimal digits: everything above the last four digits is the year, the next
			// two are the month, and the last two are the day.
			if (realPosition >= 0) {
				int date = DateTimeUtil.getDateTimeInt(new Date(
						System.currentTimeMillis()
								- realPosition * DAY_IN_MILIS));
				int year = date / 10000;
				int month = date / 100 % 100;
				int day = date % 100;
				// The year is added only on the first of January, so the label marks where a new
				// year starts.
				if (month == 1 && day == 1) {
					holder.barTextView.setText(year + "/" + month
							+ "/" + day);
				} else {
					holder.barTextView.setText(month + "/"
							+ day);
				}
				// SparseIntArray returns 0 for a missing day, so days without data draw a zero bar
				// rather than failing.
				int step = sparseIntArray.get(date);
				holder.barView.setMaxAndValue(step, max);
			} else {
				holder.barTextView.setText("");
				// Padding bars get -1 for both the value and the max.
				holder.barView.setMaxAndValue(-1, -1);
			}
			// Recycled holders can still carry a highlight from an earlier position, so it is
			// cleared here and set again by selectTrendItem.
			if (holder.itemView.isSelected()) {
				holder.itemView.setSelected(false);
			}
			if(mOnItemClickLitener!=null){
				holder.itemView.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v)
		            {
		            	// The position is read when the click happens rather than captured at bind
		            	// time, so it is still correct if items shift after binding.
		            	int pos = holder.getLayoutPosition();
		                mOnItemClickLitener.onItemClick(holder.itemView, pos);
		            }
		        });
			}
		}
		@Override
		public int getItemCount() {
			// Gives 3656 positions: 3650 days plus the six padding slots.
			return COUNT + 6;
		}
		
	}
	
	
	/**
	 * Holds the two child views for a today-list row, stored in the row's tag.
	 */
	private class ViewHolder {
		public BarView barView;
		public BarTextView barTextView;
	}
	/**
	 * Hourly bars for hours 0 to 23, offset by six padding slots, with heights scaled against the
	 * largest hourly count.
	 */
	private class TodayAdapter extends BaseAdapter{
		private int COUNT = 24;
		private LayoutInflater layoutInflater;
		private SparseIntArray sparseIntArray;
		private int max;
		
		public TodayAdapter(Context context, SparseIntArray sparseIntArray,
				int max) {
			layoutInflater = LayoutInflater.from(context);
			this.sparseIntArray = sparseIntArray;
			this.max = max;
		}

		// 24 hours plus six empty slots on each side
		@Override
		public int getCount() {
			return COUNT+12;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = layoutInflater.inflate(R.layout.bar_item, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.barView = (BarView) convertView.findViewById(R.id.bar);
				viewHolder.barTextView = (BarTextView) convertView.findViewById(R.id.tv_hour);
				// Values are shown on the bars only in the hourly list; this is set once, when the
				// row is inflated.
				viewHolder.barView.setShowText(true);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			int realPosition = position - 6;
			if(0<= realPosition && realPosition < COUNT){
				viewHolder.barTextView.setText(realPosition+":00");
			}else{
				viewHolder.barTextView.setText("");
			}
			
			// Padding slots look up keys -6 to -1 and 24 to 29. These are normally absent and read
			// as 0.
			int step = sparseIntArray.get(realPosition);
			viewHolder.barView.setMaxAndValue(step, max);
			if(convertView.isSelected()){
				convertView.setSelected(false);
			}
			return convertView;
		}

	}
	
	/**
	 * Uses the same position-to-date mapping as the trend adapter; for example, position 6 is
	 * today and position 7 is yesterday. The loaded summary replaces whatever is shown.
	 */
	private void getHealInfoByPosition(int position){
		if(defaultDevice!=null && position != Integer.MIN_VALUE){
			int realPosition = position - 6;
			long l = System.currentTimeMillis() - realPosition * DAY_IN_MILIS;
			int date = DateTimeUtil.getDateTimeInt(new Date(l));
			String json = HwApiUtil.getHealthJson(defaultDevice.getAddress().replace(":", ""), date, -1);
			HealthInfo healthInfo  = gson.fromJson(json, HealthInfo.class);
			setTextViews(healthInfo);
		}
	}
	/**
	 * Parses each broadcast's JSON payload and replaces the matching list's adapter with one built
	 * from it. Unparseable or empty input that yields null leaves the list as it was.
	 */
	BroadcastReceiver connectDeviceInfoReceiver = new BroadcastReceiver() {
		private Gson gson = new Gson();
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getIntExtra("broadcast_extra_data_result", -1);
			String json = intent.getStringExtra("broadcast_extra_data");
			Lug.i("history", json==null? "null": json);
			// Map keys come from getDay and must be in the same integer date form the trend
			// adapter computes for its lookups. The largest step count becomes the bar scale.
			if(action.equals("action_get_monthdata")){
				List<SimpleSportData.MonthData> monthDatas = gson.fromJson(json, new TypeToken<List<SimpleSportData.MonthData>>(){}.getType());
				if(monthDatas == null){
					return;
				}
				SparseIntArray sparseIntArray = new SparseIntArray();
				int max = 0;
				for(SimpleSportData.MonthData month : monthDatas){
					int step = month.getSteps();
					if(step>max){
						max = step;
					}
					sparseIntArray.put(month.getDay(), step);
				}
				
				TrendRecyclerAdapter adapter = new TrendRecyclerAdapter(mContext, sparseIntArray, max);
				adapter.setOnItemClickLitener(new OnItemClickLitener() {
					
					@Override
					public void onItemClick(View view, int position) {
						// Clicking position 10 scrolls toward position 5; results of 0 or below
						// are clamped to 0.
						int newPosition = position - 6 + 1;
						mLinearLayoutManager.smoothScrollToPosition(mTrendHorizontalListView, new RecyclerView.State(), newPosition<=0 ? 0 : newPosition);
					}
				});
				mTrendHorizontalListView.setAdapter(adapter);
			}if(action.equals("action_get_daydata")){
				List<SimpleSportData.DayData> dayDatas = gson.fromJson(json, new TypeToken<List<SimpleSportData.DayData>>(){}.getType());
				if(dayDatas == null){
					return;
				}
				SparseIntArray sparseIntArray = new SparseIntArray();
				int max = 0;
				int maxHour = 0;
				// Hours become the keys the hourly adapter reads; a repeated hour keeps its last
				// step count.
				for(SimpleSportData.DayData day : dayDatas){
					int step = day.getSteps();
					int hour =day.getHour();
					if(step > max){
						max = step;
					}
					if(hour > maxHour){
						maxHour = hour ;
					}
					sparseIntArray.put(hour, step);
				}
				TodayAdapter adapter = new TodayAdapter(mContext, sparseIntArray, max);
				mHorizontalListView.setAdapter(adapter);
				// Scrolls to two before the latest hour with data; for example, a latest hour of
				// 14 gives index 12. When the latest hour is 0 or 1, including an empty list, i is
				// negative and falls back to 36-6+1 = 31.
				int i = maxHour - 3 + 1;
				if(i<0 || i > adapter.getCount()){
					i=adapter.getCount()-6 + 1;
				}
				mHorizontalListView.scrollToIndex(i);
			}
		}
	};
	/**
	 * Listens only for the two data actions that onReceive handles.
	 */
	private void initReciver() {
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_get_daydata");
		intentFilter.addAction("action_get_monthdata");
		registerReceiver(connectDeviceInfoReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
			this.finish();
			break;
		case R.id.tv_today:
			select(SportHistoryActivity.TODDAY);
			break;
		case R.id.tv_trend:
			select(SportHistoryActivity.TREND);
			break;
		case R.id.sport_share_btn:{
			// Shares a screenshot of the whole window, using the history title as the caption.
			String imagePath = Util.screenShoot(getWindow().getDecorView());
			String shareStr = getString(R.string.sport_title_history);
			ShareUtil.getInstance(SportHistoryActivity.this).share(SportHistoryActivity.this, imagePath, shareStr, true);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Does nothing if the requested tab is already shown. Otherwise, it branches on the tab being
	 * left, swaps colours, indicators and lists, and reloads the summary: the trend tab uses the
	 * last highlighted day, so nothing reloads before the first highlight, and the hourly tab uses
	 * today.
	 */
	private void select(int index) {
		if(mSelectedIndex!=index){
			if(mSelectedIndex == TODDAY){
				mTvToday.setTextColor(Color.parseColor("#feb080"));
				mIndicatorToday.setVisibility(View.INVISIBLE);
				mTvTrend.setTextColor(Color.WHITE);
				mIndicatorTrend.setVisibility(View.VISIBLE);
				mHorizontalListView.setVisibility(View.GONE);
				mTrendHorizontalListView.setVisibility(View.VISIBLE);
				if(defaultDevice!=null){
					getHealInfoByPosition(lastSelected);
				}
				
			}else if(mSelectedIndex == TREND){
				mTvToday.setTextColor(Color.WHITE);
				mIndicatorToday.setVisibility(View.VISIBLE);
				mTvTrend.setTextColor(Color.parseColor("#feb080"));
				mIndicatorTrend.setVisibility(View.INVISIBLE);
				mHorizontalListView.setVisibility(View.VISIBLE);
				mTrendHorizontalListView.setVisibility(View.GONE);
				if(defaultDevice!=null){
					String json = HwApiUtil.getHealthJson(defaultDevice.getAddress().replace(":", ""), DateTimeUtil.getNowTimeInt(), -1);
					HealthInfo healthInfo  = gson.fromJson(json, HealthInfo.class);
					setTextViews(healthInfo);
				}
			}
			mSelectedIndex = index;
		}
	}
	/**
	 * Receives the clicked item view and its layout position in the trend list.
	 */
	public interface OnItemClickLitener
	{
	    void onItemClick(View view, int position);
	}
	/**
	 * Passes the result to the share service's single-sign-on handler for this request code, if
	 * one exists, so a login started while sharing can complete.
	 */
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);  
	    UMSsoHandler ssoHandler = ShareUtil.getInstance(this).getUmSocialService().getConfig().getSsoHandler(requestCode) ;  
	    if(ssoHandler != null){  
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);  
	    }  
	}
}
