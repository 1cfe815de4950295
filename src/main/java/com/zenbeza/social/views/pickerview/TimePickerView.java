/*
 * Shows a picker whose wheels, driven by WheelTime, start at the current time or at a date passed
 * to setTime. Both buttons go to onClick: OK parses the wheels' text with WheelTime's format and
 * passes the result to the listener, if one is set, and either button then dismisses the picker.
 */
package com.zenbeza.social.views.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.view.BasePickerView;
import com.zenbeza.social.views.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom date/time picker. It opens on the current time; OK reports the wheels' date to the
 * OnTimeSelectListener and closes, cancel only closes.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    private WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        // The layout is inflated into the container the base class provides, before its views are
        // looked up by id.
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        wheelTime = new WheelTime(findViewById(R.id.timepicker), type);
        setTime(null);
    }

    /**
     * A null date selects the current time.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // The month is passed as Calendar gives it, counting from 0 for January.
        wheelTime.setPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            try {
                // If the text cannot be parsed, the error is only printed and the listener is not
                // called; the picker still closes.
                timeSelectListener.onTimeSelect(WheelTime.dateFormat.parse(wheelTime.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
