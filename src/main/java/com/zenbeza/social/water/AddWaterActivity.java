/*
 * Screen for entering one water record: an amount, typed or built up from quick-cup taps, and a
 * day picked on a date wheel. The amount lives in count, which the text watcher and the cup
 * listener both keep in step with the edit field. Saving reads the wheel and stores the record as
 * history type 2 through VEChatManager, unless the picked day is in the future. It then opens
 * either the water overview or the record list and finishes.
 */
package com.zenbeza.social.water;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.view.WheelTime;
import com.zenbeza.social.water.Json.DataJson;
import com.zenbeza.social.water.view.QuickAddWaterView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddWaterActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titleView;
	private String Tag=AddWaterActivity.class.getSimpleName();
	private EditText et_add_water;
	private QuickAddWaterView quickAddWaterView;
	private TextView tv_date_selete;
	private String water;
	private String date;
	private String currentDate;
	private List<String> waterList=new ArrayList<String>();
	private ArrayList<DataJson> dataList;
	private int count;
	private String uid;
	private boolean formTitleBarAdd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_water);
		// True when this screen was started from the water overview's title-bar add button; it
		// decides which screen opens after saving.
		formTitleBarAdd=this.getIntent().getBooleanExtra("formTitleBarAdd", false);
		initView();
		initDateView();
	}

	private void initView() {
		count=0;
		titleView = (TitleView) findViewById(R.id.add_water_title);
		titleView.setBackBtnText(getString(R.string.add_water_record_title));
		titleView.setRightBtnText(getString(R.string.save));
		et_add_water=(EditText) findViewById(R.id.et_add_water);
		et_add_water.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String countString=s.toString();
				// Text that is not a whole number, including an empty field, sets count to 0.
				// Clearing the field therefore resets it.
				try{
					AddWaterActivity.this.count=Integer.parseInt(countString);
				}catch(NumberFormatException e){
					AddWaterActivity.this.count=0;
				}
			}
		});
		quickAddWaterView=(QuickAddWaterView) findViewById(R.id.quick_add_water_view);
		titleView.setLeftBtnListener(this);
		titleView.setRightBtnListener(this);
		tv_date_selete=(TextView) findViewById(R.id.tv_date_selete);
		// Timestamp taken once at creation; it becomes the record time when the picked day is the
		// same day.
		currentDate=StringUtil.formatCurrDate("yyyy-MM-dd HH:mm:ss");
		uid=ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();
		quickAddWaterView.setChooseListener(new QuickAddWaterView.ChooseWaterCupListener() {
			
			@Override
			public void chhooseResopnse(int watercount) {
				// A cup tap adds to the current amount, e.g. 200 typed plus a 250 cup gives 450.
				// Setting the text fires afterTextChanged, which parses the same number back into
				// count.
				AddWaterActivity.this.count=AddWaterActivity.this.count+watercount;
				et_add_water.setText(String.valueOf(AddWaterActivity.this.count));
		
			}
		});
	}
	private Date mDate;
	/**
	 * Sets the wheel to the current year, month, day, hour and minute in a year-month-day layout,
	 * with wheels that wrap around.
	 */
	private void initDateView() {

		View timepickerview = findViewById(R.id.water_date_select);
		timepickerview.setBackgroundColor(getResources().getColor(R.color.app_main_background_color));
		wheelTime = new WheelTime(timepickerview, TimePickerView.Type.YEAR_MONTH_DAY);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day, hours, minute);
		wheelTime.setCyclic(true);
	}
	WheelTime wheelTime;
	/**
	 * A null date puts the wheel at the current time.
	 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date == null)
			calendar.setTimeInMillis(System.currentTimeMillis());
		else
			calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day, hours, minute);
	}

	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// Zero also covers empty or non-numeric text, because the watcher maps both to 0.
			if (count <= 0) {
				ToastUtil.showTextToast(mContext, getString(R.string.enter_water_drink));
			} else {
				// This must run before the time comparison and the date check, because it fills
				// mDate and date from the wheel.
				selectDate();
				water = String.valueOf(count);
				// DateTimeUtil returns both times as integers, and they are compared directly.
				int nowtime=DateTimeUtil.getNowTimeInt();
				int selectTime=DateTimeUtil.getDateTimeInt(mDate);
				Intent newintent;
				if(formTitleBarAdd){
					 newintent = new Intent(this, WaterActivity.class);
				}else{
					newintent = new Intent(this, WaterRecordActivity.class);
				}
				if(selectTime > nowtime){	
					// a time in the future is not recorded
				}else {
					// A past day gets the current clock time appended to the picked date. A day
					// found in the creation timestamp uses that whole timestamp instead.
					if(!currentDate.contains(date)&&(!date.isEmpty()))
					{
						date=date+" "+StringUtil.formatCurrTime();
						insertWater(date);
					}else {
						insertWater(currentDate);
					}
					
				}
				// The next screen opens and this one closes whether or not a record was written.
				startActivity(newintent);
				finish();
			}
			break;
		case R.id.back_tv:
			finish();
			break;
		}

	}

	/**
	 * Stores the record under history type 2, the same type the water overview queries; the string
	 * form of DataJson is what gets stored, and a return of 0 only triggers a log line.
	 */
	private void insertWater(String date ) {
		DataJson data=new DataJson();
		data.setCtime(date);
		data.setValue(water);
		if(uid!=null){
			int sucess=VEChatManager.getInstance().insertHistory(2, uid, data.toString());
			if(sucess==0){
				Lug.d(Tag, "data="+data.toString());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void selectDate() {
		try {
			// If parsing fails, mDate keeps its previous value, which is null on the first save.
			mDate = WheelTime.dateFormat.parse(wheelTime.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// date holds only the yyyy-MM-dd part, which is what the contains check against
		// currentDate compares.
		date = StringUtil.formatCurrDate(mDate,"yyyy-MM-dd");
		tv_date_selete.setText(wheelTime.getTime());

	}
}
