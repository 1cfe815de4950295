/*
 * Shows a dialog with two date-and-time wheels, one for a start and one for an end, both preset to
 * the current moment and limited to the current year and the hundred years before it. Cancel only
 * dismisses. Confirm parses each wheel's time string with that wheel class's shared dateFormat,
 * reports the start date and then the end date to the listener, and then dismisses. The listener
 * can be set at any time before confirm, since it is read only in onClick.
 */
package com.zenbeza.social.views.pickerview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.view.BasePickerView;
import com.zenbeza.social.views.pickerview.view.EndWheelTime;
import com.zenbeza.social.views.pickerview.view.WheelTime;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TemTimeDialog extends BasePickerView implements View.OnClickListener {

    TextView tv_cancle, tv_confirm;


    OnTimeSelectListener timeSelectListener;
    WheelTime start_wheelTime;
    EndWheelTime end_wheelTime;

    public TemTimeDialog(Activity context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.dialog_tem_time, contentContainer);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_cancle.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // 时间转轮
        final View timepickerview = findViewById(R.id.start_timepicker);
        start_wheelTime = new WheelTime(timepickerview, TimePickerView.Type.ALL);

        // 默认选中当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January is 0; it is passed to both wheels unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        start_wheelTime.setPicker(year, month, day, hours, minute);

        setRange(year - 100, year);// 设置控件时间可调的范围


        final View timepickerview_end = findViewById(R.id.end_timepicker);
        end_wheelTime = new EndWheelTime(timepickerview_end, TimePickerView.Type.ALL);
        end_wheelTime.setPicker(year, month, day, hours, minute);

        endSetRange(year - 100, year);// 设置控件时间可调的范围
    }


    /**
     * Changes only the start wheel; the end wheel gets its own bounds through endSetRange, and
     * both rely on the wheels built in the constructor.
     */
    public void setRange(int startYear, int endYear) {
        start_wheelTime.setStartYear(startYear);
        start_wheelTime.setEndYear(endYear);
    }

    public void endSetRange(int startYear, int endYear) {
        end_wheelTime.setStartYear(startYear);
        end_wheelTime.setEndYear(endYear);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_confirm:
                if (timeSelectListener != null) {
                    try {
                        // If either parse throws, the trace is printed and the remaining callback
                        // is skipped, so a failed start parse means neither date is reported; the
                        // dialog still closes below.
                        Date date = WheelTime.dateFormat.parse(start_wheelTime.getTime());

                        timeSelectListener.onStartTimeSelect(date);

                        Date date1 = EndWheelTime.dateFormat.parse(end_wheelTime.getTime());
                        timeSelectListener.onEndTimeSelect(date1);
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
     * On a successful confirm, onStartTimeSelect is called before onEndTimeSelect.
     */
    public interface OnTimeSelectListener {
        public void onStartTimeSelect(Date date);

        public void onEndTimeSelect(Date date);
    }

    /**
     * 设置选中时间回调
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

}
