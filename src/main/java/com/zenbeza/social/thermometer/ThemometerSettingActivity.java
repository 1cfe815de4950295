/*
 * Runs a thermometer settings screen that loads saved ranges, switches and a time window from
 * PreferenceUtils into seek bars and toggles, and writes each user change straight back under the
 * same keys, so the stored values carry the settings across launches. Two switches are kept
 * opposite to each other and decide whether the thermometer range panel or the environment range
 * panel is shown. Inside each panel, isSheShiDu selects one of two seek bars, each with its own
 * keys, defaults and format string. Clicks open a time window picker or a warning popup with
 * repeat, vibration, voice, duration and volume controls. setCheckBox needs showPopupWindow to
 * assign the popup's switch fields first.
 */
package com.zenbeza.social.thermometer;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.chat.widget.SlidingCheckBox;
import com.zenbeza.social.thermometer.view.RangeSeekBar;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.views.TitleView;
import com.zenbeza.social.views.dialog.TemBloodDialog;
import com.zenbeza.social.views.pickerview.TemTimeDialog;

import java.util.Date;

/**
 * 体温设置
 */

public class ThemometerSettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Log tag passed to Lug.d when a time is picked.
     */
    private String Tag = ThemometerSettingActivity.class.getSimpleName();
    private SlidingCheckBox checkbox_themometer;
    private SlidingCheckBox checkbox_environment;
    private RangeSeekBar mRangeSeekBar;
    private RangeSeekBar otherSeekBar;
    private RangeSeekBar mEneSeekBar;
    private RangeSeekBar mEneOtherSeekBar;
    private TextView tv_seekbar_max;
    private TextView tv_seekbar_min;
    private TextView tv_enviroment_seekbar_max;
    private TextView tv_enviroment_seekbar_min;
    /**
     * Range bounds are kept as strings because they are stored as preference strings, and they are
     * parsed to float only when a seek bar is set.
     */
    private String max;
    private String min;
    private String otherMin;
    private String otherMax;
    private String evnMin;
    private String evnMax;
    private String evnOtherMin;
    private String evnOtherMax;
    private TextView tv_select_time;
    private RelativeLayout rl_setting_time;
    private RelativeLayout rl_setting_environment;
    private RelativeLayout rl_setting_warning;
    private RelativeLayout rl_RangeSeekBar;
    private RelativeLayout rl_enviroment_seekbak;
    private SlidingCheckBox circle_warn;
    private SlidingCheckBox checkbox_vibration;
    private SlidingCheckBox checkbox_voice;
    private PopupWindow popupWindow;
    private TextView tv_volume_leble;
    private TextView tv_duration_time;
    private TitleView titleView;
    private TemBloodDialog temBloodDialog;
    /**
     * Once true, and saved under "IsNeverTip", it stops the tip dialog that otherwise appears each
     * time the thermometer switch is turned on.
     */
    private Boolean IsNeverTip = false;
    private Boolean IsThemometer = true;
    private Boolean IsEnvironment = true;
    private Boolean IsCircleWarn = true;
    private Boolean IsVibration = true;
    private Boolean IsVoice = true;
    /**
     * Chooses, once per initView call, which seek bar of each pair is shown and given a listener;
     * the hidden one keeps its stored values untouched.
     */
    private Boolean isSheShiDu = true;

    private String startTime;
    private String endTime;

    /**
     * Starts empty so that picking only an end time saves nothing until a start time has also been
     * picked while this activity is alive.
     */
    private String startDate = "";
    private String endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since initView looks up every view by id and
        // would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themometer_setting);

        initView();

    }

    /**
     * Binds the views, reads every stored setting, and then applies visibility, seek bar values
     * and listeners in that order, so the listeners only ever see user changes.
     */
    private void initView() {
        titleView = (TitleView) findViewById(R.id.setting_title);
        titleView.setBackBtnText(getString(R.string.setting));
        titleView.setRightBtnBackgroudDrawable(null);
        tv_seekbar_min = (TextView) findViewById(R.id.tv_seekbar_min);
        tv_seekbar_max = (TextView) findViewById(R.id.tv_seekbar_max);
        tv_enviroment_seekbar_min = (TextView) findViewById(R.id.tv_enviroment_seekbar_min);
        tv_enviroment_seekbar_max = (TextView) findViewById(R.id.tv_enviroment_seekbar_max);
        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        // The "select_time" text is written by onEndTimeSelect; when it is empty the layout's own
        // text is left as it is.
        String selectTime = PreferenceUtils.getPrefString(mContext, "select_time", "");
        if (!selectTime.isEmpty()) {
            tv_select_time.setText(selectTime);
        }
        rl_setting_time = (RelativeLayout) findViewById(R.id.rl_setting_time);
        rl_setting_environment = (RelativeLayout) findViewById(R.id.rl_setting_environment);
        rl_setting_warning = (RelativeLayout) findViewById(R.id.rl_setting_warning);
        rl_RangeSeekBar = (RelativeLayout) findViewById(R.id.rl_RangeSeekBar);
        rl_enviroment_seekbak = (RelativeLayout) findViewById(R.id.rl_enviroment_seekbak);
        checkbox_themometer = (SlidingCheckBox) findViewById(R.id.checkbox_themometer);
        checkbox_environment = (SlidingCheckBox) findViewById(R.id.checkbox_environment);
        mRangeSeekBar = (RangeSeekBar) findViewById(R.id.themometer_seekbak);
        otherSeekBar = (RangeSeekBar) findViewById(R.id.other_seekbak);
        mEneSeekBar = (RangeSeekBar) findViewById(R.id.enviroment_seekbak);
        mEneOtherSeekBar = (RangeSeekBar) findViewById(R.id.enviroment_other_seekbak);

        // The switch defaults are true for the thermometer and false for the environment, so on a
        // first run exactly one of the two panels is active.
        IsNeverTip = PreferenceUtils.getPrefBoolean(mContext, "IsNeverTip", false);
        IsThemometer = PreferenceUtils.getPrefBoolean(mContext, "checkbox_themometer", true);
        IsEnvironment = PreferenceUtils.getPrefBoolean(mContext, "checkbox_environment", false);
        isSheShiDu=PreferenceUtils.getPrefBoolean(mContext, "thermometer_sheshidu", true);
        // Each bound has its own key and default, for example 36 to 38 on the first thermometer
        // bar and 97 to 100 on the other one. A stored value that is not a number makes
        // Float.parseFloat throw when the bar is set.
        min = PreferenceUtils.getPrefString(mContext, "rangeseekbar_min", "36");
        max = PreferenceUtils.getPrefString(mContext, "rangeseekbar_max", "38");
        otherMin=PreferenceUtils.getPrefString(mContext, "rangeseekbar_otherMin","97");
        otherMax=PreferenceUtils.getPrefString(mContext,"rangeseekbar_otherMax","100");
        evnMin = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnMin", "0");
        evnMax = PreferenceUtils.getPrefString(mContext, "rangeseekbar_evnMax", "40");
        evnOtherMin=PreferenceUtils.getPrefString(mContext,"rangeseekbar_evnOtherMin","32");
        evnOtherMax=PreferenceUtils.getPrefString(mContext,"rangeseekbar_evnOtherMax","104");
        titleView.setLeftBtnListener(this);
        rl_setting_time.setOnClickListener(this);
        rl_setting_environment.setOnClickListener(this);
        rl_setting_warning.setOnClickListener(this);
        // Exactly one of the two range panels is visible, matching the thermometer switch.
        if(IsThemometer) {
            rl_RangeSeekBar.setVisibility(View.VISIBLE);
            rl_enviroment_seekbak.setVisibility(View.GONE);
        }else{
            rl_RangeSeekBar.setVisibility(View.GONE);
            rl_enviroment_seekbak.setVisibility(View.VISIBLE);
        }
        if(isSheShiDu){
        mRangeSeekBar.setVisibility(View.VISIBLE);
        otherSeekBar.setVisibility(View.GONE);
        mRangeSeekBar.setValue(Float.parseFloat(min), Float.parseFloat(max));
        // The first label shows the raw stored string, so a default of "36" appears as 36. After
        // any drag the listener shows a float string such as 36.0.
        tv_seekbar_min.setText(String.format(getString(R.string.seekbar_value), min));
        tv_seekbar_max.setText(String.format(getString(R.string.seekbar_value), max));
        mRangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // Rounds to one decimal: 36.27 becomes 362.7, rounds to 363 and divides to 36.3.
                // The same rounded string is displayed and saved, so what the label shows is what
                // is restored next time.
                tv_seekbar_min.setText(String.format(getString(R.string.seekbar_value), Math.round(min * 10) / 10.0f + ""));
                tv_seekbar_max.setText(String.format(getString(R.string.seekbar_value), Math.round(max * 10) / 10.0f + ""));
                PreferenceUtils.setPrefString(mContext, "rangeseekbar_min", Math.round(min * 10) / 10.0f + "");
                PreferenceUtils.setPrefString(mContext, "rangeseekbar_max", Math.round(max * 10) / 10.0f + "");
            }
        });} else{
            otherSeekBar.setVisibility(View.VISIBLE);
            mRangeSeekBar.setVisibility(View.GONE);
            otherSeekBar.setValue(Float.parseFloat(otherMin), Float.parseFloat(otherMax));
            // This branch uses the seekbar_values format string and the "rangeseekbar_other" keys,
            // leaving the first bar's stored range intact.
            tv_seekbar_min.setText(String.format(getString(R.string.seekbar_values), otherMin));
            tv_seekbar_max.setText(String.format(getString(R.string.seekbar_values), otherMax));
            otherSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float min, float max) {
                    tv_seekbar_min.setText(String.format(getString(R.string.seekbar_values), Math.round(min * 10) / 10.0f + ""));
                    tv_seekbar_max.setText(String.format(getString(R.string.seekbar_values), Math.round(max * 10) / 10.0f + ""));
                    PreferenceUtils.setPrefString(mContext, "rangeseekbar_otherMin", Math.round(min * 10) / 10.0f + "");
                    PreferenceUtils.setPrefString(mContext, "rangeseekbar_otherMax", Math.round(max * 10) / 10.0f + "");
                }
            });
        }
        // The environment panel follows the same isSheShiDu choice as the thermometer panel, with
        // its own four keys.
        if(isSheShiDu){
        mEneSeekBar.setVisibility(View.VISIBLE);
        mEneOtherSeekBar.setVisibility(View.GONE);
        mEneSeekBar.setValue(Float.parseFloat(evnMin), Float.parseFloat(evnMax));
        tv_enviroment_seekbar_min.setText(String.format(getString(R.string.seekbar_value), evnMin));
        tv_enviroment_seekbar_max.setText(String.format(getString(R.string.seekbar_value), evnMax));

        mEneSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // Same rounding to one decimal as the thermometer bars, for example 12.34 to 12.3,
                // before the value is shown and saved.
                tv_enviroment_seekbar_min.setText(String.format(getString(R.string.seekbar_value), Math.round(min * 10) / 10.0f + ""));
                tv_enviroment_seekbar_max.setText(String.format(getString(R.string.seekbar_value), Math.round(max * 10) / 10.0f + ""));
                PreferenceUtils.setPrefString(mContext, "rangeseekbar_evnMin", Math.round(min * 10) / 10.0f + "");
                PreferenceUtils.setPrefString(mContext, "rangeseekbar_evnMax", Math.round(max * 10) / 10.0f + "");
            }
        });} else{
            mEneOtherSeekBar.setVisibility(View.VISIBLE);
            mEneSeekBar.setVisibility(View.GONE);
            mEneOtherSeekBar.setValue(Float.parseFloat(evnOtherMin), Float.parseFloat(evnOtherMax));
            tv_enviroment_seekbar_min.setText(String.format(getString(R.string.seekbar_values), evnOtherMin));
            tv_enviroment_seekbar_max.setText(String.format(getString(R.string.seekbar_values), evnOtherMax));

            mEneOtherSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float min, float max) {
                    // The seekbar_values format and the "rangeseekbar_evnOther" keys keep this
                    // bar's range apart from the first environment bar.
                    tv_enviroment_seekbar_min.setText(String.format(getString(R.string.seekbar_values), Math.round(min * 10) / 10.0f + ""));
                    tv_enviroment_seekbar_max.setText(String.format(getString(R.string.seekbar_values), Math.round(max * 10) / 10.0f + ""));
                    PreferenceUtils.setPrefString(mContext, "rangeseekbar_evnOtherMin", Math.round(min * 10) / 10.0f + "");
                    PreferenceUtils.setPrefString(mContext, "rangeseekbar_evnOtherMax", Math.round(max * 10) / 10.0f + "");
                }
            });
        }
        // Setting the state before attaching the listener restores it without rewriting
        // preferences or showing the tip dialog.
        checkbox_themometer.setChecked(IsThemometer); //设置开关的模式
        checkbox_themometer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both keys are written as opposites, and the other switch is flipped. If
                // SlidingCheckBox notifies only on a real change, as CompoundButton does, the echo
                // from the environment listener sets this switch to the value it already has and
                // the chain stops.
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_themometer", isChecked);
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_environment", !isChecked);
                checkbox_environment.setChecked(!isChecked);

                // The tip dialog appears only when the switch is turned on and "never" has not
                // been chosen; turning the switch off skips it.
                if (isChecked && !IsNeverTip) {
                    temBloodDialog = new TemBloodDialog(mContext);
                    temBloodDialog.setTitle_text(getString(R.string.tiwen_warning_tip));
                    temBloodDialog.setNo(getString(R.string.never_warning_tip));
                    temBloodDialog.setCancelListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            temBloodDialog.dismiss();
                            // The cancel button carries the never_warning_tip text, and it saves
                            // the choice so later toggles and later launches skip the dialog.
                            IsNeverTip = true;
                            PreferenceUtils.setPrefBoolean(mContext, "IsNeverTip", IsNeverTip);
                        }
                    });
                    temBloodDialog.setOkListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            temBloodDialog.dismiss();
                        }
                    });
                    temBloodDialog.show();
                    checkbox_environment.setChecked(false);

                }
                // Reads back the value just written, so IsThemometer equals isChecked and the
                // panels flip to match.
                IsThemometer = PreferenceUtils.getPrefBoolean(mContext, "checkbox_themometer", true);
                if (IsThemometer) {
                    rl_RangeSeekBar.setVisibility(View.VISIBLE);
                    rl_enviroment_seekbak.setVisibility(View.GONE);
                } else {
                    rl_RangeSeekBar.setVisibility(View.GONE);
                    rl_enviroment_seekbak.setVisibility(View.VISIBLE);
                }
            }
        });

        // The environment switch has no listener yet at this point, so restoring it writes
        // nothing. The thermometer listener is not triggered because it belongs to the other
        // switch.
        checkbox_environment.setChecked(IsEnvironment); //设置开关的模式
        checkbox_environment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the thermometer listener: it writes opposite values for both keys and
                // then swaps the visible panel.
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_environment", isChecked);
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_themometer", !isChecked);
                checkbox_themometer.setChecked(!isChecked);
                IsEnvironment = PreferenceUtils.getPrefBoolean(mContext, "checkbox_environment", false);
                if (IsEnvironment) {
                    rl_enviroment_seekbak.setVisibility(View.VISIBLE);
                    rl_RangeSeekBar.setVisibility(View.GONE);
                } else {
                    rl_enviroment_seekbak.setVisibility(View.GONE);
                    rl_RangeSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Precondition: circle_warn, checkbox_vibration and checkbox_voice must already point at the
     * popup's views, which showPopupWindow assigns just before calling this. Each switch then
     * saves its state under its own key on every change.
     */
    private void setCheckBox() {
        circle_warn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(mContext, "circle_warn", isChecked);
            }
        });

        checkbox_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_vibration", isChecked);
            }
        });

        checkbox_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setPrefBoolean(mContext, "checkbox_voice", isChecked);

            }
        });
    }

    /**
     * Inflates a fresh popup on each call and reassigns the popup view fields, so listeners always
     * act on the popup currently showing.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.warn_setting_pop_window, null);
        tv_volume_leble = (TextView) view.findViewById(R.id.tv_volume_leble);
        tv_duration_time = (TextView) view.findViewById(R.id.tv_duration_time);

        circle_warn = (SlidingCheckBox) view.findViewById(R.id.checkbox_circle_warn);
        checkbox_vibration = (SlidingCheckBox) view.findViewById(R.id.checkbox_vibration);
        checkbox_voice = (SlidingCheckBox) view.findViewById(R.id.checkbox_voice);
        // The switches default to on, the duration to 30 and the volume to 8 when nothing is
        // stored yet.
        IsCircleWarn = PreferenceUtils.getPrefBoolean(mContext, "circle_warn", true);
        IsVibration = PreferenceUtils.getPrefBoolean(mContext, "checkbox_vibration", true);
        IsVoice = PreferenceUtils.getPrefBoolean(mContext, "checkbox_voice", true);
        int duration = PreferenceUtils.getPrefInt(mContext, "duration_seekbar", 30);
        int voice = PreferenceUtils.getPrefInt(mContext, "voice_seekbar", 8);
        circle_warn.setChecked(IsCircleWarn); // 设置开关的模式
        checkbox_vibration.setChecked(IsVibration); // 设置开关的模式
        checkbox_voice.setChecked(IsVoice); // 设置开关的模式
        tv_duration_time.setText(String.format(getString(R.string.duration_time), duration + ""));
        // The volume label shows only the number, while the duration label goes through the
        // duration_time format string.
        tv_volume_leble.setText(voice + "");;

        RangeSeekBar duration_seekbar = (RangeSeekBar) view.findViewById(R.id.duration_seekbar);
        RangeSeekBar voice_seekbar = (RangeSeekBar) view.findViewById(R.id.voice_seekbar);
        // Passes 20 as the lower value and the stored duration as the upper one, then switches to
        // a single thumb; the listener reads only max.
        duration_seekbar.setValue(20, duration);
        duration_seekbar.setIsRangeSeekBar(false);
        duration_seekbar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // Adding 0.49 before rounding pushes most fractions up: 29.3 gives 29.79 and
                // rounds to 30, while 29.0 gives 29.49 and stays 29. The same whole number is
                // shown and saved as an int.
                tv_duration_time.setText(String.format(getString(R.string.duration_time), Math.round(max + 0.49) + ""));
                PreferenceUtils.setPrefInt(mContext, "duration_seekbar", (int) Math.round(max + 0.49));
            }
        });

        // Volume starts from a lower value of 0 with the stored level as max, and is likewise
        // single-thumb.
        voice_seekbar.setValue(0, voice);
        voice_seekbar.setIsRangeSeekBar(false);
        voice_seekbar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max) {
                // Same rounding as the duration bar, for example 7.2 becomes 7.69 and rounds to 8,
                // for both the label and the saved level.
                tv_volume_leble.setText(Math.round(max + 0.49) + "");
                PreferenceUtils.setPrefInt(mContext, "voice_seekbar", (int) Math.round(max + 0.49));
            }
        });

        // Must come after the popup switches are found above; called earlier, those fields would
        // still be null on the first popup.
        setCheckBox();
        // Wraps the popup's content and makes it focusable, so it takes input while it is open.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchors the popup to the settings root view and centers it vertically.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_setting_root), Gravity.CENTER_VERTICAL, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Dispatches the click listeners registered in initView on view id.
        switch (v.getId()) {
            case R.id.rl_setting_time:
                // A new picker is made on each click, but the start and end fields survive between
                // pickers because they belong to the activity.
                TemTimeDialog temTimeDialog = new TemTimeDialog(this);
                temTimeDialog.setOnTimeSelectListener(new TemTimeDialog.OnTimeSelectListener() {
                    @Override
                    public void onStartTimeSelect(Date date) {
                        Lug.d(Tag, "StartTime" + date);
                        // Keeps the time as HH:mm for display and the day as yyyy-MM-dd, so
                        // onEndTimeSelect can tell whether the window crosses midnight.
                        startTime = DateTimeUtil.convertStrByDate(date, "HH:mm");
                        startDate = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");

                    }

                    @Override
                    public void onEndTimeSelect(Date date) {
                        Lug.d(Tag, "EndTime" + date);
                        endTime = DateTimeUtil.convertStrByDate(date, "HH:mm");
                        endDate = DateTimeUtil.convertStrByDate(date, "yyyy-MM-dd");
                        // Both dates must be set; startDate is still empty if only an end time has
                        // been picked so far.
                        if (!startDate.isEmpty() && !endDate.isEmpty()) {
                            if (startDate.equals(endDate)) {
                                tv_select_time.setText(startTime + "-" + endTime);
                            } else {
                                // When the days differ the other_date text is put before the end
                                // time, for example 22:00 on one day and 06:00 on the next gives
                                // "22:00-" plus other_date plus "06:00".
                                tv_select_time.setText(startTime + "-" + getString(R.string.other_date) + endTime);
                            }
                            // Saves the label text itself, which initView restores on the next
                            // launch.
                            PreferenceUtils.setPrefString(mContext, "select_time", tv_select_time.getText().toString());
                        }
                    }
                });
                temTimeDialog.show();
                break;

            case R.id.rl_setting_warning:
                // Opens the warning settings popup, which reloads all warning values from
                // preferences each time.
                showPopupWindow();
                break;
            case R.id.back_tv:
                // Closes the screen when a view with id back_tv is clicked; the settings are
                // already saved because each listener writes its change right away.
                finish();
                break;
        }
    }

}
