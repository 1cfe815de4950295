/*
 * Runs a step-by-step personal data form (birthday, sex, height, weight) when started with
 * isRegister true, and otherwise shows a BMI result computed from the stored user profile. All
 * five pages live in one content view, and setCurrentLayoutVisible shows one of them at a time.
 * The fields height, weight, age and sex are shared state: initData fills them from the profile,
 * the wheels and sex buttons overwrite them, and getBMI and SetPersonal read them. On imperial
 * devices the height and weight fields switch from cm/kg to in/lb, either when getBMI(true)
 * converts them or when a wheel writes its value. initData must run before initView, because
 * initView seeds every wheel from these fields.
 */
package com.zenbeza.social.sport.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.main.chat.util.StringUtils;
import com.zenbeza.social.main.chat.util.WheelTextView;
import com.zenbeza.social.main.chat.widget.TosAdapterView;
import com.zenbeza.social.main.chat.widget.WheelView;
import com.zenbeza.social.net.GsonRequest;
import com.zenbeza.social.net.HttpContent;
import com.zenbeza.social.net.NetErrorCode;
import com.zenbeza.social.net.SingleRequestManager;
import com.zenbeza.social.net.pojo.LoginResponse;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.net.pojo.UserResponse;
import com.zenbeza.social.sport.adapter.NumberWheelAdapter;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.StepDataConverterUtil;
import com.zenbeza.social.sport.view.TuneVerticalWheel;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.ToastUtil;
import com.zenbeza.social.views.dialog.LoadingDialogUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BMITestActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mIvMenu;
	private TextView mTvTitle;

	private Button btn_weight_next;
	private TextView mBtnTest;
	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter monthAdapter;
	private NumberWheelAdapter dayAdapter;

	private WheelView yearWheelView;
	private WheelView monthWheelView;
	private WheelView dayWheelView;

	private TuneVerticalWheel tuneHeightView;
	private TuneVerticalWheel tuneWeightView;

	private ImageView bmi_height_indicator;
	private ImageView bmi_weight_indicator;

	private ImageView maleimg;
	private ImageView femaleimg;
	private TextView tv_finish;

	private ImageView progress_bar_img;
	private TextView bmi_result_textview;
	private TextView bmi_result_remind_textview;
	private TextView weight_result_tv;
	private TextView height_result_tv;

	private View birthdayLayout, sexLayout, heightLayout, weightLayout,
			resultLayout;

	// 身高范围单位CM
	private int MINHEIGHT = 99;
	private int MAXHEIGHT = 299;

	// 体重范围单单位KG
	private int MINWEIGHT = 40;
	private int MAXWEIGHT = 500;

	// 当前判断是在注册还是设置里
	private boolean isRegister;

	/**
	 * Starts in centimetres. It holds inches once getBMI(true) converts it on an imperial device,
	 * or once the height wheel writes an imperial value.
	 */
	private float height = 170;
	/**
	 * Starts in kilograms. It holds pounds once getBMI(true) converts it on an imperial device, or
	 * once the weight wheel writes an imperial value.
	 */
	private float weight = 65;
	/**
	 * Sets the year wheel's starting position, so the default of 20 places it 20 years before the
	 * current year.
	 */
	private int age = 20;
	/**
	 * Set to 0 by the female button and 1 by the male button; 0 also picks the female icons in
	 * setCurrentLayoutVisible.
	 */
	private int sex = 0;

	/**
	 * Stays null in registration mode, because initData is skipped there. A null device sends
	 * every unit choice down the metric branch.
	 */
	private DeviceBean mDeviceBean; 
	
	/**
	 * Enlarges and colours the selected wheel item and resets only its two direct neighbours back
	 * to the plain style.
	 */
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(35);
			((WheelTextView) view)
					.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
			// The item view's tag must hold its index among the parent's children as a decimal
			// string, or parseInt throws.
			int currentIndex = Integer.parseInt(view.getTag().toString());
			int children = parent.getChildCount();
			// The bounds checks keep the neighbour index inside 0..children-1, so the first and
			// last children reset only one side.
			if (currentIndex < children - 1) {
				((WheelTextView) parent.getChildAt(currentIndex + 1))
						.setTextSize(20);
				((WheelTextView) parent.getChildAt(currentIndex + 1))
						.setTextColor(getResources().getColor(R.color.black));
			}
			if (currentIndex > 0) {
				((WheelTextView) parent.getChildAt(currentIndex - 1))
						.setTextSize(20);
				((WheelTextView) parent.getChildAt(currentIndex - 1))
						.setTextColor(getResources().getColor(R.color.black));
			}
		}

		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as false, which gives the BMI result mode.
		isRegister = this.getIntent().getBooleanExtra("isRegister", false);
		if(!isRegister){
			// Only the result mode loads the stored profile. Registration starts from the defaults
			// of 170 cm, 65 kg, age 20 and sex 0.
			initData();	
		}
		
		initView();
		if(!isRegister){
			// Passing true makes getBMI convert the metric profile values to imperial once when
			// the device uses imperial units.
			getBMI(true);
		}
	}

	private void initData() {
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		// With no user, the defaults stay and mDeviceBean stays null.
		if(user != null){
			UserResponse userResponse = user.getUserResponse();
			try {
				String tmp = userResponse.getWeight();
				// Expects a value and a unit separated by a space, so "150 lb" gives 150, which
				// the next lines convert to kilograms.
				weight = Float.parseFloat(tmp.split(" ")[0]);
				if(tmp.endsWith("lb")){
					weight = StepDataConverterUtil.lb2kg(weight);
				}
				
				tmp = userResponse.getHeight();
				height = Float.parseFloat(tmp.split(" ")[0]);
				if(tmp.endsWith("ft in")){
					height = StepDataConverterUtil.ft2cm(height);
				}
				
				// Weight, height and sex share one try block. A bad or null value stops the block,
				// so the fields after it keep their earlier values.
				sex = Integer.parseInt(userResponse.getSex());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SimpleDateFormat  myFormatter = new SimpleDateFormat("yyyy-MM-dd"); 
				// If the birthday is missing or not in yyyy-MM-dd form, age keeps its previous
				// value.
				age = StringUtils.getAgeByBirthday(myFormatter.parse(userResponse.getBirthday()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDeviceBean = BlueToothUtil.getInstance(getApplication()).getDefaultDevice();
			
		}
	}

	private void initView() {

		// The content view must be set before any findViewById call below.
		setContentView(R.layout.activity_bmi);
		mIvMenu = (ImageView) findViewById(R.id.sport_right_btn);

		mTvTitle = (TextView) findViewById(R.id.title_text);
		if(isRegister){
			mTvTitle.setText(R.string.personal_data);
		}else{
			mTvTitle.setText(R.string.bmi);
		}		
		mTvTitle.setOnClickListener(this);
		mIvMenu.setVisibility(View.GONE);

		mBtnTest = (TextView) findViewById(R.id.btn_bmi);
		mBtnTest.setOnClickListener(this);

		initBirthdayView();
		initSexView();
		initHeightView();
		initWeightView();
		initResultView();
		// The result mode opens on the result page, and registration opens on the birthday page.
		if(!isRegister){
			setCurrentLayoutVisible(resultLayout);	
		}else{
			setCurrentLayoutVisible(birthdayLayout);
		}
		
	}

	/**
	 * 生日选择界面
	 */
	private void initBirthdayView() {
		birthdayLayout = findViewById(R.id.stub_choose_birthday_layout);

		yearWheelView = (WheelView) findViewById(R.id.year_wheelview);
		monthWheelView = (WheelView) findViewById(R.id.month_wheelview);
		dayWheelView = (WheelView) findViewById(R.id.day_wheelview);

		Calendar cal = Calendar.getInstance();
		int max = cal.get(Calendar.YEAR);

		// Years run from 1921 up to the current year.
		yearAdapter = new NumberWheelAdapter(this, 1921, max);
		monthAdapter = new NumberWheelAdapter(this, 1, 12);
		dayAdapter = new NumberWheelAdapter(this, 1, 31);

		yearWheelView.setAdapter(yearAdapter);
		monthWheelView.setAdapter(monthAdapter);
		dayWheelView.setAdapter(dayAdapter);

		yearWheelView.setOnItemSelectedListener(mListener);
		yearWheelView.setScrollCycle(true);
		// The index is the birth year minus 1921, so with age 20 it points at the year 20 before
		// the current one.
		yearWheelView.setSelection(max - age - 1921, true);
		// getSelectedView can be null before layout, so the first highlight is guarded; mListener
		// styles later selections.
		WheelTextView tv = (WheelTextView) yearWheelView.getSelectedView();
		if (tv != null) {
			tv.setTextSize(35);
			tv.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		yearWheelView.setUnselectedAlpha(0.5f);

		monthWheelView.setOnItemSelectedListener(mListener);
		monthWheelView.setScrollCycle(true);
		// Month and day both start at index 4, the fifth entry of their adapters.
		monthWheelView.setSelection(4, true);
		tv = (WheelTextView) monthWheelView.getSelectedView();
		if (tv != null) {
			tv.setTextSize(35);
			tv.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		monthWheelView.setUnselectedAlpha(0.5f);

		dayWheelView.setOnItemSelectedListener(mListener);
		dayWheelView.setScrollCycle(true);
		dayWheelView.setSelection(4, true);
		tv = (WheelTextView) dayWheelView.getSelectedView();
		if (tv != null) {
			tv.setTextSize(35);
			tv.setTextColor(getResources().getColor(R.color.title_view_bgcolor));
		}
		dayWheelView.setUnselectedAlpha(0.5f);

	}

	/**
	 * 性别选择页面
	 */
	private void initSexView() {
		sexLayout = findViewById(R.id.stub_choose_sex_layout);
		maleimg = (ImageView) findViewById(R.id.male);
		femaleimg = (ImageView) findViewById(R.id.female);
		// Sex 0 preselects the female image and any other value preselects the male image.
		if(sex == 0){
			maleimg.setSelected(false);
			femaleimg.setSelected(true);
		}else{
			maleimg.setSelected(true);
			femaleimg.setSelected(false);
		}

		
		maleimg.setOnClickListener(this);
		femaleimg.setOnClickListener(this);
	}

	/**
	 * 身高选择界面
	 */
	private void initHeightView() {
		heightLayout = findViewById(R.id.stub_choose_height_layout);
		height_result_tv = (TextView) findViewById(R.id.height_result_tv);

		tuneHeightView = (TuneVerticalWheel) findViewById(R.id.tuneHeightWheel);

		bmi_height_indicator = (ImageView) findViewById(R.id.bmi_height_indicator);
		
		
		tuneHeightView.setValueChangeListener(new TuneVerticalWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// On imperial devices the wheel value is in inches and is stored as is, so height
				// switches unit here.
				if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){
					height_result_tv.setText(String
							.format(getString(R.string.height_format_in), (int) value));	
				}else{
					height_result_tv.setText(String
							.format(getString(R.string.height_format), (int) value));
				}
				height = value;
			}
		});
		
		if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){//inches
			// Imperial height runs from 30 to 120 inches, and the stored cm value is converted and
			// truncated, e.g. 170 × 0.3937008 = 66.93, shown as 66. The metric branch keeps the
			// wheel's own range.
			tuneHeightView.setMinMaxValue(30, 120);
			tuneHeightView.setValue((int) (height * 0.3937008));
		}else{
			tuneHeightView.setValue((int) height);
		}
		if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){ //inches
			height_result_tv.setText(String
					.format(getString(R.string.height_format_in), (int) (height * 0.3937008)));	
		}else{
			height_result_tv.setText(String
					.format(getString(R.string.height_format), (int) height));	
		}
		
	}

	/**
	 * 体重输入页面
	 */
	private void initWeightView() {
		weightLayout = findViewById(R.id.stub_choose_weight_layout);

		weight_result_tv = (TextView) findViewById(R.id.weight_result_tv);

		tuneWeightView = (TuneVerticalWheel) findViewById(R.id.tuneWeightWheel);

		bmi_weight_indicator = (ImageView) findViewById(R.id.bmi_weight_indicator);
		
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		btn_weight_next = (Button) findViewById(R.id.weight_next);
		

		tuneWeightView.setValueChangeListener(new TuneVerticalWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){
					weight_result_tv.setText(String.format(
							getString(R.string.weight_format_lb), (int) (value)));
				}else{
					weight_result_tv.setText(String.format(
							getString(R.string.weight_format), (int) value));
				}
				// Stored without conversion, so weight is in pounds on imperial devices.
				weight = value;
			}
		});

		
		if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){
			// Imperial weight runs from 60 to 600 lb, e.g. 65 kg × 2.2046226 = 143.3, truncated to
			// 143. Metric weight runs from 30 to 300 kg.
			tuneWeightView.setMinMaxValue(60, 600);
			tuneWeightView.setValue((int) (weight  * 2.2046226));
		}else{
			tuneWeightView.setMinMaxValue(30, 300);
			tuneWeightView.setValue((int) weight);
		}
		
		if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){
			weight_result_tv.setText(String
					.format(getString(R.string.weight_format_lb), (int) (weight * 2.2046226)));
		}else{
			weight_result_tv.setText(String
					.format(getString(R.string.weight_format), (int) weight));
		}
		
	
		
		// Registration ends with the finish button, which saves the profile. Result mode ends with
		// the next button, which recomputes the BMI.
		if(isRegister){
			tv_finish.setVisibility(View.VISIBLE);
			btn_weight_next.setVisibility(View.GONE);
		}else{
			tv_finish.setVisibility(View.GONE);
			btn_weight_next.setVisibility(View.VISIBLE);
		}
		
		
		
	}

	/**
	 * 测量结果页面
	 */
	private void initResultView() {
		resultLayout = findViewById(R.id.stub_choose_result_layout);

		bmi_result_textview = (TextView) findViewById(R.id.result_text);

		bmi_result_remind_textview = (TextView) findViewById(R.id.bmi_result_remind_text);

		progress_bar_img = (ImageView) findViewById(R.id.progress_bar_img);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the title closes the screen.
		case R.id.title_text:
			finish();
			break;
		case R.id.birthday_next:
			setCurrentLayoutVisible(sexLayout);
			// getAge reads the wheels and updates the shared age field.
			getAge();
			break;
		case R.id.male:
			// Only the selection and the field change here; the matching icons appear on the next
			// page switch.
			sex = 1;
			maleimg.setSelected(true);
			femaleimg.setSelected(false);
			break;
		case R.id.female:
			sex = 0;
			maleimg.setSelected(false);
			femaleimg.setSelected(true);
			break;
		case R.id.sex_next:
			setCurrentLayoutVisible(heightLayout);
			break;
		case R.id.height_next:
			setCurrentLayoutVisible(weightLayout);
			break;
		case R.id.weight_next:
			setCurrentLayoutVisible(resultLayout);
			// Passing false means height and weight already hold wheel values in the device's
			// units, so no conversion is done.
			getBMI(false);
			break;
		case R.id.tv_finish:
			SetPersonal();
			break;
		case R.id.btn_bmi:
			setCurrentLayoutVisible(birthdayLayout);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置单个可见的布局
	 * showView
	 */
	private void setCurrentLayoutVisible(View showView) {
		// Hides all five pages first, so exactly one is visible afterwards. It then refreshes the
		// sex-specific icons, which keeps the height and weight pages in line with the latest sex
		// choice.
		birthdayLayout.setVisibility(View.GONE);
		sexLayout.setVisibility(View.GONE);
		heightLayout.setVisibility(View.GONE);
		weightLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
		if(sex == 0){
			weight_result_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.icon_hw_female), null, null, null);
			height_result_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.icon_hw_female), null, null, null);
			bmi_weight_indicator.setImageResource(R.drawable.bmi_girl_indicator);
			bmi_height_indicator.setImageResource(R.drawable.bmi_girl_indicator);
		}else{
			weight_result_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.icon_hw_male), null, null, null);
			bmi_weight_indicator.setImageResource(R.drawable.bmi_boy_indicator);
			height_result_tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.icon_hw_male), null, null, null);
			bmi_height_indicator.setImageResource(R.drawable.bmi_boy_indicator);
		}
		
	}

	/**
	 * 计算年龄
	 */
	private String getAge() {
		int year = (Integer) yearAdapter.getItem(yearWheelView
				.getSelectedItemPosition());
		int month = (Integer) monthAdapter.getItem(monthWheelView
				.getSelectedItemPosition());
		int day = (Integer) dayAdapter.getItem(dayWheelView
				.getSelectedItemPosition());
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the wheel shows 1-12
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);
		// Subtracts one when this year's birthday is still ahead. For example, if the wheels show
		// month 12 and the current month is 6, the age is one less than the difference in years.
		age = currentYear - year;
		if (month > currentMonth) {
			age = age - 1;
		} else if (month == currentMonth && day > currentDay) {
			age = age - 1;
		}
		// Besides returning the age as text, the method also overwrites the age field.
		return age + "";
	}

	/**
	 * 计算BMI
	 */
	private void getBMI(boolean first) {
		// The starting value of 1 remains only when the metric height is 0 and the division is
		// skipped.
		float BMI = 1;
		
		if(mDeviceBean != null && mDeviceBean.isEnglishSystem()){
			if(first){
				// Only the first call converts kg to lb and cm to in. Later calls get wheel values
				// that are already in imperial units.
				weight = (float) (weight * 2.2046226);
				height = (float) (height * 0.3937008);
			}
			// Uses the imperial formula lb / in² × 703, e.g. 143 lb at 67 in gives 143 / 4489 ×
			// 703 ≈ 22.39.
			BMI = weight / (height * height) * 703;
		}else{
			// Converts centimetres to square metres, e.g. 170 cm gives 2.89, so 65 kg gives 22.49.
			float length = (height / 100) * (height / 100);

			if (length != 0)
				BMI = weight / length;
		}
		
		// Rounds to one decimal in half-down mode, so 22.491 becomes 22.5 and an exact tie such as
		// 22.45 becomes 22.4.
		BMI = StepDataConverterUtil.roundFloat(BMI, 1, BigDecimal.ROUND_HALF_DOWN);

		bmi_result_textview.setText(getString(
				R.string.bmi_result_text_format, String.valueOf(BMI)));

		// Categories: below 18.5 is underweight, 18.5 up to 24.9 is normal, 24.9 up to 29.9 is
		// overweight, and 29.9 or more is obese.
		if (BMI < 18.5) {
			bmi_result_remind_textview
					.setText(getString(R.string.str_settings_bmi_underweight_text));
		} else if (BMI >= 18.5 && BMI < 24.9) {
			bmi_result_remind_textview
					.setText(getString(R.string.str_settings_bmi_normal_text));
		} else if (BMI >= 24.9 && BMI < 29.9) {
			bmi_result_remind_textview
					.setText(getString(R.string.str_settings_bmi_overweight_text));
		} else if (BMI >= 29.9) {
			bmi_result_remind_textview
					.setText(getString(R.string.str_settings_bmi_obesity_text));
		}
		setImgLocation(BMI);
	}

	/**
	 * 设置bmi指示线位置
	 * BMI
	 */

	private void setImgLocation(float BMI) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The indicator track is taken as 90% of the screen width, e.g. 1080 px gives 972.
		int pixel_length = (int) (dm.widthPixels * 0.9);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progress_bar_img
				.getLayoutParams();

		int location = 0;

		if (BMI <= 18.5) {
			// Each band scales BMI against its upper bound. With 972 px, BMI 16 gives 972/4 × 16 /
			// 18.5 ≈ 210, and BMI 22.5 gives 486 × 22.5 / 24.9 ≈ 439. Note that pixel_length / 4
			// is integer division.
			location = (int) (pixel_length / 4 * BMI / 18.5);
		} else if (BMI > 18.5 && BMI <= 25) {
			location = (int) ((pixel_length / 2) * BMI / 24.9);
		} else if (BMI > 25 && BMI <= 29.9) {
			location = (int) ((pixel_length * 3 / 4) * BMI / 29.9);
		} else if (BMI > 29.9) {
			// Above 29.9 the position starts at three quarters, and each extra BMI unit adds one
			// 18.5th of a quarter. With 972 px, BMI 35 gives 729 + 5.1 × 13.14 ≈ 796, and the
			// result is capped at the track length.
			location = (int) ((pixel_length * 3 / 4)
					+ (BMI - 29.9) * pixel_length / 4.0 / 18.5);
			if (location > pixel_length) {
				location = pixel_length;
			}
		}

		// The cast above requires progress_bar_img to sit in a RelativeLayout, since the left
		// margin is what moves it.
		lp.leftMargin = location;
		progress_bar_img.setLayoutParams(lp);
	}
	
	public void SetPersonal() {
		int year = (Integer) yearAdapter.getItem(yearWheelView
				.getSelectedItemPosition());
		int month = (Integer) monthAdapter.getItem(monthWheelView
				.getSelectedItemPosition());
		int day = (Integer) dayAdapter.getItem(dayWheelView
				.getSelectedItemPosition());
		// Month and day are zero-padded to two digits, so 5 becomes 05 in the yyyy-MM-dd string.
		String birthday = year + "-" + String.format("%02d", month) + "-"
				+ String.format("%02d", day);
		User user = ZenbezaSocialApplication.getInstance().getUser_2();
		// The same random token goes into both the query parameters and the header map built
		// below.
		String token = HttpContent.createRandomToken();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("birthday", birthday);
		// The unit text is encoded because of the space. It is always cm and kg, whatever unit the
		// field currently holds.
		paramsMap.put("height", URLEncoder.encode(height + " cm"));
		paramsMap.put("weight", URLEncoder.encode(weight + " kg"));
		paramsMap.put("sex", "" + sex);
		paramsMap.put("user_id", user.getUser_id());
		String parmasString = HttpContent.getHttpGetRequestParams(paramsMap);
		String url = ZenbezaSocialApplication.getInstance().getWebApiBaseUrl() + "sns/info_save?"
				+ parmasString;
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(
				BMITestActivity.this,
				getResources().getString(R.string.modified_loading), false);

		Lug.i("zheng", "更改用户信息url---->" + url);

		GsonRequest<LoginResponse> request = new GsonRequest<LoginResponse>(
				url, LoginResponse.class,
				HttpContent.creatHttpHeadMap(token),
				new Response.Listener<LoginResponse>() {
					@Override
					public void onResponse(LoginResponse response) {
						dialog.dismiss();
						// An error_code of 0 means success. Either way the screen opens
						// MainTabActivity and closes; only a network failure keeps the user here.
						if (response.error_code == 0) {
							ToastUtil.showTextToast(BMITestActivity.this,
									getResources().getString(R.string.save_sucess));							
						} else {
							NetErrorCode.showErrorRemind(BMITestActivity.this, response.error_code);
						}
						BMITestActivity.this.startActivity(new Intent(BMITestActivity.this,MainTabActivity.class));
						finish();	
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Dismissing the dialog without finishing leaves the form filled in, so
						// the user can tap finish again.
						ToastUtil.showTextToast(BMITestActivity.this,
								getResources().getString(R.string.network_error));
						dialog.dismiss();
					}
				});
		SingleRequestManager.getInstance(BMITestActivity.this)
				.addToRequestQueue(request);
	}
	
}
