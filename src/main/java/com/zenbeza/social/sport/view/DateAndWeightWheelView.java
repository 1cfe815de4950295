/*
 * Dialog that picks a date and time together with a body weight made of a whole part, a tenths
 * digit and a unit. The constructor inflates the layout into the BasePickerView container and
 * starts WheelTime at the current moment. It then runs initData before setPicker, because the
 * adapters and the starting item come from the lists initData builds. When the unit wheel changes,
 * formatData converts the whole-number wheel between kg and lb. Confirm parses the WheelTime text
 * into a Date and hands it to OnTimeSelectListener with the three selected weight strings; both
 * buttons dismiss.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.adapter.ArrayWheelAdapter;
import com.zenbeza.social.views.pickerview.adapter.NumericWheelAdapter;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;
import com.zenbeza.social.views.pickerview.view.BasePickerView;
import com.zenbeza.social.views.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 *  选择日期和体重的控件
 */
public class DateAndWeightWheelView extends BasePickerView implements
		View.OnClickListener {
	private View btnSubmit, btnCancel;
	private TextView tvTitle;
	private String TAG = DateAndWeightWheelView.class.getSimpleName();
	WheelTime wheelTime;
	private OnTimeSelectListener timeSelectListener;
	private ArrayList<String> list_one, list_two, list_unit;
	private WheelView weight_one, weight_two, weight_unit;
	private TextView tv_confirm, tv_cancle;
	/**
	 * These hold the previous and the latest unit-wheel selections; current starts at 0 to match
	 * the initial kg item, so the first switch to lb counts as a change.
	 */
	private int lastUnitIndex = - 1, current = 0;

	public DateAndWeightWheelView(Context context, TimePickerView.Type type) {
		super(context);
		LayoutInflater
				.from(context)
				.inflate(R.layout.date_weight_wheel_view, contentContainer);
		weight_one = (WheelView) findViewById(R.id.weight_one);
		weight_two = (WheelView) findViewById(R.id.weight_two);
		weight_unit = (WheelView) findViewById(R.id.weight_unit);

		// -----确定和取消按钮
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_confirm.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		// 时间转轮
		final View timepickerview = findViewById(R.id.date_select);
		wheelTime = new WheelTime(timepickerview, type);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelTime.setPicker(year, month, day, hours, minute);
		initData();
		setPicker();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (timeSelectListener != null) {
				try {
					// If the WheelTime text does not parse with WheelTime.dateFormat, the callback
					// is skipped but the dialog is still dismissed below.
					Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
					// The strings are read from the lists by wheel index, so each list must line
					// up with its wheel: index i on weight_one is list_one value i+1.
					String[] result = {
							list_one.get(weight_one.getCurrentItem()),
							list_two.get(weight_two.getCurrentItem()),
							list_unit.get(weight_unit.getCurrentItem()) };
					timeSelectListener.onTimeSelect(date, result);
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		}
	}

	/**
	 * 设置可以选择的时间范围
	 * 
	 * @param START_YEAR
	 * @param END_YEAR
	 */
	public void setRange(int START_YEAR, int END_YEAR) {
		wheelTime.setStartYear(START_YEAR);
		wheelTime.setEndYear(END_YEAR);
	}

	/**
	 * 设置选中时间
	 * 
	 * @param date
	 */
	public void setTime(Date date) {

		Calendar calendar = Calendar.getInstance();
		// A null date selects the current moment; the month stays 0-based from Calendar, as in the
		// constructor.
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

	/**
	 * 设置是否循环滚动
	 * 
	 * @param cyclic
	 */
	public void setCyclic(boolean cyclic) {
		wheelTime.setCyclic(cyclic);
	}

	/**
	 * list_one holds "01" to "200" (%02d pads only one-digit values), list_two holds the digits 0
	 * to 9, and list_unit holds kg at index 0 and lb at index 1.
	 */
	private void initData() {
		list_one = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			list_one.add(String.format("%02d", i + 1));
		}
		list_two = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			list_two.add(i + "");
		}
		list_unit = new ArrayList<String>();
		list_unit.add("kg");
		list_unit.add("lb");
	}

	public void setPicker() {
		// Integer.valueOf turns "01" and "200" back into 1 and 200, so the wheel range matches
		// list_one one-to-one.
		weight_one.setAdapter(new NumericWheelAdapter(Integer.valueOf(list_one
				.get(0)), Integer.valueOf(list_one.get(list_one.size() - 1))));// 设置体重整数部分的显示数据
		weight_one.setLabel(".");
		// Index 60 is the value "61" in list_one.
		weight_one.setCurrentItem(60);// 初始化时显示的数据
		weight_two.setAdapter(new NumericWheelAdapter(0, 9));
		weight_two.setCurrentItem(0);
		weight_two.setCyclic(false);
		weight_unit.setAdapter(new ArrayWheelAdapter<String>(list_unit));
		weight_unit.setCurrentItem(0);
		weight_unit.setCyclic(false);

		// 设置选择监听
		OnItemSelectedListener unitListener = new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				Log.i(TAG, "----------------index--------------->" + index);
				Log.i(TAG, "----------------index--------------->"
						+ weight_one.getCurrentItem() + "   ---》"
						+ weight_two.getCurrentItem() + "   33333--》"
						+ weight_unit.getCurrentItem());
				// The unit history shifts before converting, and formatData compares the two
				// values to skip conversion when the same unit is reported again.
				lastUnitIndex = current;
				current = index;
				
				formatData();
			}
		};

		weight_unit.setOnItemSelectedListener(unitListener);


		int textSize = 24;
		weight_one.setTextSize(textSize);
		weight_two.setTextSize(textSize);
		weight_unit.setTextSize(textSize);
	}

	/**
	 * 设置默认的currentItem
	 * 
	 * @param currentItem_one
	 * @param currentItem_two
	 * @param currentItem_three
	 */
	public void setPicker(int currentItem_one, int currentItem_two,
			int currentItem_three) {
		// Sets indexes only, with no unit conversion, so a caller passing the lb unit must also
		// pass an lb whole-number index.
		weight_one.setCurrentItem(currentItem_one);
		weight_two.setCurrentItem(currentItem_two);
		weight_unit.setCurrentItem(currentItem_three);
	}

	/**
	 * 切换单位时换算体重
	 */
	private void formatData() {
		// pos1 is an index, so list_one.get(pos1) is the shown value. Example: at "61", switching
		// to lb gives (int)(61*2.2046)=134, index 133 showing "134". Switching back gives
		// (int)(134/2.2046)=60, index 59 showing "60", so a round trip can drop one.
		int pos1 = weight_one.getCurrentItem();
		int pos2 = weight_unit.getCurrentItem();
		if (pos2 == 0 ) {
			if(lastUnitIndex != current){
			int kg = (int) (Integer.parseInt(list_one.get(pos1)) / 2.2046);
			Log.i(TAG, "-------------kg--->" + kg);
			// A value of 1 lb gives kg 0 and index -1, which max lifts to 0.
			weight_one.setCurrentItem(Math.max(kg - 1, 0));
			}
			
			
		} else if (pos2 == 1) {
			if(lastUnitIndex != current){
			// The product is truncated, not rounded: 200 kg gives 440 lb, which the next line
			// clamps to index 199 ("200").
			int lb = (int) (Integer.parseInt(list_one.get(pos1)) * 2.2046);
			Log.i(TAG, "-------------lb--->" + lb);
			// The index is clamped to stay within the 200 entries of list_one.
			weight_one.setCurrentItem(Math.min(lb - 1, list_one.size() - 1));
			}
		}

	}

	/**
	 * 设置单位
	 * 
	 * @param isEnglish
	 */
	public void setEnglishSystem(boolean isEnglish) {
		// Index 1 is lb and 0 is kg, matching list_unit.
		weight_unit.setCurrentItem(isEnglish ? 1 : 0);
	}

	/**
	 * 设置选择回调
	 * 
	 * @param listener
	 */
	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}

	public interface OnTimeSelectListener {
		public void onTimeSelect(Date date, String[] data);
	}
}
