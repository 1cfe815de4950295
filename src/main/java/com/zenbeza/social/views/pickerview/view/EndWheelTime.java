package com.zenbeza.social.views.pickerview.view;

import android.view.View;

import com.zenbeza.social.views.pickerview.TimePickerView;

/**
 * The end-time wheels of TemTimeDialog; they work as WheelTime, with a range of their own.
 */
public class EndWheelTime extends WheelTime {

    public EndWheelTime(View view, TimePickerView.Type type) {
        super(view, type);
    }
}
