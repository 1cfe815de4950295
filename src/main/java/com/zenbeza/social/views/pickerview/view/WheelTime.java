package com.zenbeza.social.views.pickerview.view;

import android.view.View;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.TimePickerView;
import com.zenbeza.social.views.pickerview.adapter.NumericWheelAdapter;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Year, month, day, hour and minute wheels inside the given view (include_pickerview_time).
 * The type hides the wheels it does not show; hidden wheels keep the value set by setPicker,
 * so getTime always gives a whole date and time in dateFormat.
 */
public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    private boolean pickerSet;

    public WheelTime(View view, TimePickerView.Type type) {
        wv_year = (WheelView) view.findViewById(R.id.wheel_year);
        wv_month = (WheelView) view.findViewById(R.id.wheel_month);
        wv_day = (WheelView) view.findViewById(R.id.wheel_day);
        wv_hours = (WheelView) view.findViewById(R.id.wheel_hour);
        wv_mins = (WheelView) view.findViewById(R.id.wheel_min);
        boolean showDate = type != TimePickerView.Type.HOURS_MINS;
        boolean showTime = type != TimePickerView.Type.YEAR_MONTH_DAY;
        wv_year.setVisibility(showDate ? View.VISIBLE : View.GONE);
        wv_month.setVisibility(showDate ? View.VISIBLE : View.GONE);
        wv_day.setVisibility(showDate ? View.VISIBLE : View.GONE);
        wv_hours.setVisibility(showTime ? View.VISIBLE : View.GONE);
        wv_mins.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The number of days follows the year and month on the wheels.
        OnItemSelectedListener dateListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wv_year.setOnItemSelectedListener(dateListener);
        wv_month.setOnItemSelectedListener(dateListener);
    }

    /**
     * @param month zero-based, as Calendar.MONTH gives it
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        pickerSet = true;
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(year - startYear);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCurrentItem(month);
        wv_day.setAdapter(new NumericWheelAdapter(1, daysInMonth()));
        wv_day.setCurrentItem(day - 1);
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_hours.setCurrentItem(h);
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCurrentItem(m);
    }

    /**
     * Also applies to a picker already set: the year shown stays if it is still in range.
     */
    public void setStartYear(int startYear) {
        int year = getYear();
        this.startYear = startYear;
        applyYearRange(year);
    }

    public void setEndYear(int endYear) {
        int year = getYear();
        this.endYear = endYear;
        applyYearRange(year);
    }

    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * The selected date and time in dateFormat, e.g. "2016-03-05 07:09".
     */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", getYear(), wv_month.getCurrentItem() + 1,
                wv_day.getCurrentItem() + 1, wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
    }

    private int getYear() {
        return startYear + wv_year.getCurrentItem();
    }

    private void applyYearRange(int year) {
        if (!pickerSet) {
            return;
        }
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        wv_year.setCurrentItem(year - startYear);
        updateDays();
    }

    private int daysInMonth() {
        return new GregorianCalendar(getYear(), wv_month.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void updateDays() {
        // setAdapter keeps the day if the month has it, else moves to the month's last day.
        wv_day.setAdapter(new NumericWheelAdapter(1, daysInMonth()));
    }
}
