/*
 * Picker for an area value, with one wheel of ten values from 100 to 1000 in steps of 100 and a
 * unit wheel offering "m" or "ft". The constructor inflates the layout, fills the lists and then
 * configures the wheels, in that order, because setPicker needs both the wheels and the lists. On
 * submit, the selected value and unit go as a two-element String array to the listener from
 * setOnAreaSelectListener, and the picker then closes.
 */
package com.zenbeza.social.views.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.adapter.ArrayWheelAdapter;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;
import com.zenbeza.social.views.pickerview.view.BasePickerView;

import java.util.ArrayList;

public class AreaPickerView extends BasePickerView implements View.OnClickListener {

    private WheelView wv_one;
    private WheelView wv_unit;
    private View btnSubmit, btnCancel;
    /**
     * Both buttons carry one of these tags, and onClick tells them apart by tag alone.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;

    private ArrayList<String> list_one;
    private ArrayList<String> list_unit;
    private ArrayList<String> in;
    private ArrayList<String> ft;

    private OnAreaSelectListener areaSelectListener;
    private Context mContext;

    public interface OnAreaSelectListener {
        public void onAreaSelect(String[] result);
    }

    /**
     * @param context context
     */
    public AreaPickerView(Context context) {
        super(context);
        setCancelable(true);
        this.mContext = context;
        initView();
        initData();
        setPicker();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.pickerview_area, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----数值和单位转轮
        final View weightpickerview = findViewById(R.id.areapicker);
        wv_one = (WheelView) weightpickerview.findViewById(R.id.wv_one);
        wv_unit = (WheelView) weightpickerview.findViewById(R.id.wv_unit);
    }

    private void initData() {
        // 数值 100 ~ 1000
        list_one = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // The arithmetic runs before the string concatenation, so i = 0 gives "100" and i = 9
            // gives "1000".
            list_one.add(i * 100 + 100 + "");

        }
        // 单位
        list_unit = new ArrayList<String>();
        list_unit.add("m");
        list_unit.add("ft");
    }

    public void setPicker() {
        wv_one.setAdapter(new ArrayWheelAdapter<String>(list_one));
        // Index 5 preselects "600".
        wv_one.setCurrentItem(5);
        wv_one.setCyclic(false);
        wv_unit.setAdapter(new ArrayWheelAdapter<String>(list_unit));
        wv_unit.setCurrentItem(0);
        wv_unit.setCyclic(false);
        // Selecting a unit has no effect on the value wheel, so the same ten numbers serve both
        // units.
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {

            }
        };
        wv_unit.setOnItemSelectedListener(wheelListener_year);
        int textSize = 24;
        wv_one.setTextSize(textSize);
        wv_unit.setTextSize(textSize);
    }

    public void setEnglishSystem(boolean isEnglishSystem) {
        // true selects index 1 ("ft") and false selects index 0 ("m").
        wv_unit.setCurrentItem(isEnglishSystem ? 1 : 0);
    }

    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Only the cancel tag dismisses without reporting; any other tag counts as submit.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (areaSelectListener != null) {
                // result[0] is the value text at the value wheel's index and result[1] is the unit
                // label. With no listener set, the picker still closes.
                String[] result = new String[2];
                if (wv_unit.getCurrentItem() == 0) {
                    result[0] = list_one.get(wv_one.getCurrentItem());
                } else {
                    result[0] = list_one.get(wv_one.getCurrentItem());
                }
                result[1] = list_unit.get(wv_unit.getCurrentItem());
                areaSelectListener.onAreaSelect(result);
            }
            dismiss();
        }
    }

    public void setOnAreaSelectListener(OnAreaSelectListener listener) {
        areaSelectListener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // tvTitle exists from the constructor on, so this can be called any time after
        // construction.
        tvTitle.setText(title);
    }

}
