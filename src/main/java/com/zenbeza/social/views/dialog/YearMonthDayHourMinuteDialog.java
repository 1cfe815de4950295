/*
 * Shows a dialog with a date picker and a 24-hour time picker, and a title line that shows the
 * chosen moment formatted with a string resource. setTime, setTitle, setOkBtnText and
 * setOkListener only store values. onCreate reads those values once, when it builds the dialog, so
 * they must be called before the dialog is first shown. The picker listeners copy each change into
 * the year-to-minute fields and refresh the title through getTime, which reads the pickers
 * directly.
 */
package com.zenbeza.social.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenbeza.social.R;
import com.zenbeza.social.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;

public class YearMonthDayHourMinuteDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout contentView;
    private Context mContext;
    /**
     * These are the start values for the pickers and stay zero unless setTime runs before
     * onCreate. month is zero-based, as it is for both DatePicker and Calendar.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    private View.OnClickListener okListener;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView ok_btn, cancel_btn, titleView;
    private String title;
    private String okBtnText;

    public YearMonthDayHourMinuteDialog(Context context) {
        super(context, R.style.comment_dialog_style);
        mContext = context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = (RelativeLayout) View.inflate(mContext, R.layout.dialog_year_month_day_hour_minute, null);
        ok_btn = (TextView) contentView.findViewById(R.id.btn_confirm);
        cancel_btn = (TextView) contentView.findViewById(R.id.btn_cancel);
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        datePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        timePicker = (TimePicker) contentView.findViewById(R.id.timePicker);
        // The listener rewrites the title on every date change, so a custom title from setTitle
        // lasts only until the first change.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                titleView.setText(DateTimeUtil.convertStrByDate(getTime(), mContext.getResources().getString(R.string.str_history_track_time_format)));
            }
        });
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hour = selectedHour;
                minute = selectedMinute;
                titleView.setText(DateTimeUtil.convertStrByDate(getTime(), mContext.getResources().getString(R.string.str_history_track_time_format)));
            }
        });
        // The formatted time is set first and then replaced by the custom title when one was
        // given.
        titleView.setText(DateTimeUtil.convertStrByDate(getTime(), mContext.getResources().getString(R.string.str_history_track_time_format)));
        if (title != null) {
            titleView.setText(title);
        }
        if (okBtnText != null) {
            ok_btn.setText(okBtnText);
        }
        // A caller's OK listener replaces this dialog's onClick, so the dialog then stays open
        // unless that listener dismisses it.
        ok_btn.setOnClickListener(okListener == null ? this : okListener);
        cancel_btn.setOnClickListener(this);
        setContentView(contentView);
    }

    /**
     * Every click dismisses the dialog, whichever button was pressed; the cancel case adds nothing
     * further.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.btn_cancel:
                break;
        }
    }

    public void setTime(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;

    }

    /**
     * The Calendar starts from the current instant and only year, month, day, hour and minute are
     * overwritten, so seconds and milliseconds keep the current clock's values. onCreate must have
     * run first, because the pickers are null before it.
     */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, datePicker.getYear());
        c.set(Calendar.MONTH, datePicker.getMonth());
        c.set(Calendar.DATE, datePicker.getDayOfMonth());
        c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        return c.getTime();
    }


    public String getTitle() {
        return title;
    }

    /**
     * This String overload only stores the text for onCreate and does not set the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public String getOkBtnText() {
        return okBtnText;
    }

    public void setOkBtnText(String okBtnText) {
        this.okBtnText = okBtnText;
    }
}
