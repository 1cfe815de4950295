/*
 * Lets the user switch a notification time range on or off and pick its start and end times, all
 * stored through PreferenceUtils under keys from SettingActivity. initView loads the stored switch
 * and shows the two time rows only when it is on; initTimeDialog builds two 24-hour pickers;
 * initClick then attaches the listeners. Every change is written to preferences at once, with no
 * separate save step.
 */
package com.zenbeza.social.main.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.views.TitleView;

import java.util.Calendar;

public class SettingNotiToggleActivity extends BaseActivity{

	private TitleView titleView;
	private RelativeLayout rela_start,rela_end;
	private SlidingCheckBox slcb_notitoggle;
	private TextView tv_start,tv_end;
	private TimePickerDialog timePickerDialogStart,timePickerDialogEnd;
	/**
	 * Clock time at creation, used only as the initial position of both pickers.
	 */
	private int hourOfDay,minute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notitoggle);
		initView();
		initTimeDialog();
		initClick();
	}

	private void initView() {
		titleView = (TitleView) findViewById(R.id.setting_notitoggle_title);
		rela_start = (RelativeLayout) findViewById(R.id.setting_notitoggle_rela_start);
		rela_end = (RelativeLayout) findViewById(R.id.setting_notitoggle_rela_end);
		tv_start = (TextView) findViewById(R.id.setting_notitoggle_tv_start);
		tv_end = (TextView) findViewById(R.id.setting_notitoggle_tv_end);
		slcb_notitoggle = (SlidingCheckBox) findViewById(R.id.setting_notitoggle_slidBox_notitoggle);
		
		titleView.setBackBtnText(getResources().getString(R.string.setting_notiToggle));
		titleView.setLeftBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setRightBtnBackgroudDrawable(null);
		// The switch counts as off when nothing is stored.
		boolean hint = PreferenceUtils.getPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, false);
		if(hint){
			slcb_notitoggle.setChecked(true);
			rela_start.setVisibility(View.VISIBLE);
			rela_end.setVisibility(View.VISIBLE);
			// Stored times default to 23:00 and 08:00; the two are not compared, so an end earlier
			// than the start, as in the defaults, is accepted.
			tv_start.setText(PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_START_TIME_SHARE_KEY, "23:00"));
			tv_end.setText(PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_END_TIME_SHARE_KEY, "08:00"));
		}else{
			// When off, the time labels are left unfilled; switching on fills them from
			// preferences.
			slcb_notitoggle.setChecked(false);
			rela_start.setVisibility(View.GONE);
			rela_end.setVisibility(View.GONE);
		}
		
		
	}

	private void initTimeDialog() {
		Calendar calendar = Calendar.getInstance();
		// Both pickers open at this time, not at the stored start or end.
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		timePickerDialogStart = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		
						// Here hourOfDay and minute are the picked values, shadowing the fields;
						// padding to two digits turns 7 and 5 into "07:05", the same format as the
						// defaults.
						String hour = hourOfDay < 10 ? "0"+hourOfDay : String.valueOf(hourOfDay);
						String minutei = minute < 10 ? "0"+minute : String.valueOf(minute);
						tv_start.setText(hour+":"+minutei);
						// Saved as soon as a time is picked, with the label set to the same
						// string.
						PreferenceUtils.setPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_START_TIME_SHARE_KEY, hour+":"+minutei);
					}
				}, hourOfDay, minute, true);
		
		timePickerDialogEnd = new TimePickerDialog(mContext,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

						String hour = hourOfDay < 10 ? "0" + hourOfDay : String
								.valueOf(hourOfDay);
						String minutei = minute < 10 ? "0" + minute : String
								.valueOf(minute);
						tv_end.setText(hour + ":" + minutei);
						PreferenceUtils.setPrefString(mContext,
								SettingActivity.SETTING_NOTITOGGLE_END_TIME_SHARE_KEY, hour
										+ ":" + minutei);
					}
				}, hourOfDay, minute, true);
	}

	private void initClick() {
		// Attached after initView set the initial state, so that setChecked call does not rewrite
		// the stored switch.
		slcb_notitoggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stored first; turning on then reloads both times, so a time picked earlier is
				// shown again.
				PreferenceUtils.setPrefBoolean(mContext, SettingActivity.SETTING_NOTITOGGLE_SHARE_KEY, isChecked);
				if(isChecked){
					rela_start.setVisibility(View.VISIBLE);
					rela_end.setVisibility(View.VISIBLE);
					tv_start.setText(PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_START_TIME_SHARE_KEY, "23:00"));
					tv_end.setText(PreferenceUtils.getPrefString(mContext, SettingActivity.SETTING_NOTITOGGLE_END_TIME_SHARE_KEY, "08:00"));
				}else{
					rela_start.setVisibility(View.GONE);
					rela_end.setVisibility(View.GONE);
				}
			}
		});
		// These rows are GONE while the switch is off, so the pickers can only be opened while it
		// is on.
		rela_start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timePickerDialogStart.show();	
			}
		});
		rela_end.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timePickerDialogEnd.show();	
				
			}
		});
	}

}
