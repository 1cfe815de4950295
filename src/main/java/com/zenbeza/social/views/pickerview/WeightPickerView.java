/*
 * Lets the user pick a body weight from three wheels: a whole part from 1 to 200, one decimal
 * digit from 0 to 9, and a unit of kg or lb. The constructor must inflate the views, then build
 * the label lists, then configure the wheels, because setPicker reads list_one to size the first
 * wheel. Changing the unit wheel converts the whole-part selection between kilograms and pounds,
 * using lastTime and current to tell whether the unit really changed. Confirm hands the listener
 * the three selected labels and closes; cancel just closes.
 */
package com.zenbeza.social.views.pickerview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.views.pickerview.adapter.ArrayWheelAdapter;
import com.zenbeza.social.views.pickerview.adapter.NumericWheelAdapter;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;
import com.zenbeza.social.views.pickerview.view.BasePickerView;

import java.util.ArrayList;

/**
 * 体重选择对话框
 *
 */
public class WeightPickerView extends BasePickerView implements View.OnClickListener {
    private String TAG = WeightPickerView.class.getSimpleName();
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private View btnSubmit, btnCancel;
    private TextView tvTitle;
    private Context mContext;
    private OnWeightSelectListener weightSelectListener;
    private WheelView wv_one, wv_two, wv_unit;
    private ArrayList<String> list_one, list_two, list_unit;
    /**
     * Previous and current unit-wheel indices (0 kg, 1 lb); current starts at 0 to match the unit
     * wheel's initial selection, and formatData converts only when the two differ.
     */
    private int lastTime = -1;
    private int current = 0;

    public WeightPickerView(Context context) {
        super(context);
        this.setCancelable(true);
        mContext = context;
        initView();
        initData();
        setPicker();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.pickerview_weight, contentContainer);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        final View weightpickerview = findViewById(R.id.weightpicker);
        wv_one = (WheelView) weightpickerview.findViewById(R.id.weight_one);
        wv_two = (WheelView) weightpickerview.findViewById(R.id.weight_two);
        wv_unit = (WheelView) weightpickerview.findViewById(R.id.weight_unit);
    }

    private void initData() {
        // 整数部分 1-200
        list_one = new ArrayList<String>();
        for (int i = 0; i < 200; i++) {
            // Index i holds the label for i + 1, zero-padded to two digits, so 5 is stored as "05"
            // and a weight w sits at index w - 1.
            list_one.add(String.format("%02d", (i + 1)));
        }

        // 小数部分 0-9
        list_two = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list_two.add(i + "");
        }

        // 单位
        list_unit = new ArrayList<String>();
        list_unit.add("kg");
        list_unit.add("lb");
    }

    /**
     * 初始化各转轮
     */
    public void setPicker() {

        // Parsing the first and last labels yields 1 and 200, so the adapter's range lines up
        // index for index with list_one, which onClick uses to turn the selected index back into a
        // label.
        wv_one.setAdapter(new NumericWheelAdapter(Integer.valueOf(list_one.get(0)), Integer.valueOf(list_one
                .get(list_one.size() - 1))));
        wv_one.setLabel(".");
        // Index 60 preselects a whole part of 61.
        wv_one.setCurrentItem(60);

        // Here index and value coincide, matching list_two.
        wv_two.setAdapter(new NumericWheelAdapter(0, 9));
        wv_two.setCurrentItem(0);
        wv_two.setCyclic(false);

        wv_unit.setAdapter(new ArrayWheelAdapter(list_unit));
        wv_unit.setCurrentItem(0);
        wv_unit.setCyclic(false);

        // Attached only to the unit wheel: it shifts the old unit index into lastTime before
        // recording the new one, so formatData can skip conversion when the same unit is selected
        // again.
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                lastTime = current;
                current = index;
                formatData();

            }
        };
        wv_unit.setOnItemSelectedListener(wheelListener_year);

        int textSize = 24;
        wv_one.setTextSize(textSize);
        wv_two.setTextSize(textSize);
        wv_unit.setTextSize(textSize);

    }

    /**
     * Takes wheel indices, not values: a whole part of 70 is index 69.
     */
    public void setPicker(int one, int two, int unit) {
        wv_one.setCurrentItem(one);
        wv_two.setCurrentItem(two);
        wv_unit.setCurrentItem(unit);
    }

    // 单位切换时换算整数部分
    private void formatData() {

        // Only the whole part is converted; the decimal wheel keeps its digit.
        int pos1 = wv_one.getCurrentItem();
        int pos2 = wv_unit.getCurrentItem();
        // Index 0 is kg, so reaching this branch means the unit moved to kg and the shown number
        // is treated as pounds.
        if (pos2 == 0 && lastTime != current) {
            // Value is truncated after dividing, e.g. 150 / 2.2046 gives 68, and the wheel moves
            // to index 67, which shows 68; values below 1 show 1.
            int kg = (int) (Integer.parseInt(list_one.get(pos1)) / 2.2046);
            Log.i(TAG, "-------------kg--->" + kg);
            wv_one.setCurrentItem(Math.max(kg, 1) - 1);
        } else if (pos2 == 1 && lastTime != current) {
            int lb = (int) (Integer.parseInt(list_one.get(pos1)) * 2.2046);
            Log.i(TAG, "-------------lb--->" + lb);
            // E.g. 70 * 2.2046 truncates to 154, giving index 153, which shows 154. Values above
            // 200 are capped, so 100 gives 220 and index 199.
            wv_one.setCurrentItem(Math.min(lb, 200) - 1);
        }

    }

    /**
     * true selects index 1 ("lb"). current is kept in step with the unit wheel so the next unit
     * selection compares against it.
     */
    public void setEnglishSystem(boolean isEnglish) {
        wv_unit.setCurrentItem(isEnglish ? 1 : 0);
        if (isEnglish) {
            current = 1;
        } else {
            current = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons carry a tag set in initView; anything not tagged as cancel is handled as
        // submit.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {

            if (weightSelectListener != null) {
                // The listener receives display labels, not numbers: indices 69, 5 and 1 give
                // {"70", "5", "lb"}.
                String[] result = {list_one.get(wv_one.getCurrentItem()), list_two.get(wv_two.getCurrentItem()), list_unit.get(wv_unit.getCurrentItem())};
                weightSelectListener.onWeightSelect(result);
            }
            // Closes whether or not a listener is set.
            dismiss();
        }
    }

    public void setOnWeightSelectListener(OnWeightSelectListener weightSelectListener) {
        this.weightSelectListener = weightSelectListener;
    }

    public void setTitle(String tvTitle) {
        this.tvTitle.setText(tvTitle);
    }

    public interface OnWeightSelectListener {
        public void onWeightSelect(String[] result);
    }
}
