/*
 * Picker for a height in either metres plus centimetres or feet plus inches, with a third wheel
 * choosing the unit. The two value wheels serve both systems: formatData swaps their adapters and
 * converts the current selection whenever the unit index changes, tracked by lastTime and current.
 * Both setEnglishSystem and the unit wheel's listener drive formatData. On submit, the two value
 * strings and the unit label go to the listener as a three-element array, read from the metric or
 * the imperial lists according to the unit wheel.
 */
package com.zenbeza.social.views.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.views.pickerview.adapter.ArrayWheelAdapter;
import com.zenbeza.social.views.pickerview.adapter.NumericWheelAdapter;
import com.zenbeza.social.views.pickerview.lib.WheelView;
import com.zenbeza.social.views.pickerview.listener.OnItemSelectedListener;
import com.zenbeza.social.views.pickerview.view.BasePickerView;

import java.util.ArrayList;

public class HeightPickerView extends BasePickerView implements View.OnClickListener {

    private WheelView wv_one;
    private WheelView wv_two;
    private WheelView wv_unit;
    private View btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private TextView tvTitle;

    private ArrayList<String> list_one;
    private ArrayList<String> list_two;
    private ArrayList<String> list_unit;
    private ArrayList<String> in;
    private ArrayList<String> ft;

    private OnHeightSelectListener heightSelectListener;
    private String TAG = HeightPickerView.class.getSimpleName();
    /**
     * These hold the previous and current unit index. formatData converts only when they differ,
     * so selecting the same unit again leaves the wheels untouched.
     */
    private int lastTime = -1;
    private int current = 0;

    public interface OnHeightSelectListener {
        public void onHeightSelect(String[] result);
    }

    private Context mContext;

    /**
     * @param context context
     */
    public HeightPickerView(Context context) {
        super(context);
        setCancelable(true);
        this.mContext = context;
        initView();
        initData();
        setPicker();
    }

    private void initView() {
        // The constructor runs this first, then initData, then setPicker, which needs both the
        // views and the lists.
        LayoutInflater.from(mContext).inflate(R.layout.pickerview_weight, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // ----标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----身高转轮
        final View weightpickerview = findViewById(R.id.weightpicker);
        wv_one = (WheelView) weightpickerview.findViewById(R.id.weight_one);
        wv_two = (WheelView) weightpickerview.findViewById(R.id.weight_two);
        wv_unit = (WheelView) weightpickerview.findViewById(R.id.weight_unit);
    }

    private void initData() {
        // 米
        list_one = new ArrayList<String>();
        // Metre digits run from "0" to "3".
        for (int i = 0; i < 4; i++) {
            list_one.add(i + "");

        }
        // 厘米
        list_two = new ArrayList<String>();
        for (int i = 0; i < 100; i++) {
            // Centimetre labels are two digits, "00" to "99", so the index equals the centimetre
            // count.
            if (i < 10) {
                list_two.add("0" + i);
            } else {
                list_two.add("" + i);
            }
        }
        // 单位
        list_unit = new ArrayList<String>();
        list_unit.add("cm");
        list_unit.add("ft in");

        // 英寸 0 ~ 11
        in = new ArrayList<String>();
        // Inch labels run from 0 to 11 and feet labels from 0 to 9. Position equals value in both
        // lists, which the conversion relies on when it sets wheel indexes.
        for (int i = 0; i < 12; i++) {
            in.add(i + "");
        }
        // 英尺
        ft = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            ft.add(i + "");
        }
    }

    public void setPicker() {
        wv_one.setAdapter(new ArrayWheelAdapter<String>(list_one));
        wv_one.setCurrentItem(1);
        wv_one.setCyclic(false);
        wv_two.setAdapter(new ArrayWheelAdapter<String>(list_two));
        // Indexes 1 and 69 start the wheels at 1 m 69 cm, and the centimetre wheel wraps around.
        wv_two.setCurrentItem(69);
        wv_two.setCyclic(true);
        wv_unit.setAdapter(new ArrayWheelAdapter<String>(list_unit));
        wv_unit.setCurrentItem(0);
        wv_unit.setCyclic(false);
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // The unit history is shifted before converting, so formatData can see whether the
                // unit really changed.
                lastTime = current;
                current = index;
                Lug.i(TAG, "-------------lastTime-------->" + lastTime + "  current------------->" + current);
                formatData(index);
            }
        };
        wv_unit.setOnItemSelectedListener(wheelListener_year);

        int textSize = 24;
        wv_one.setTextSize(textSize);
        wv_two.setTextSize(textSize);
        wv_unit.setTextSize(textSize);
    }

    /**
     * These are raw indexes into whichever lists the wheels hold at the time, and no conversion
     * happens.
     */
    public void setPicker(int one, int two, int unit) {
        wv_one.setCurrentItem(one);
        wv_two.setCurrentItem(two);
        wv_unit.setCurrentItem(unit);
    }

    private void formatData(int index) {
        // The positions are read before the adapters are swapped, so they still index the lists of
        // the unit being left.
        int pos1 = wv_one.getCurrentItem();
        int pos2 = wv_two.getCurrentItem();
        wv_unit.getCurrentItem();
        // Index 0 switches to metric and index 1 to imperial. The metric branch installs a numeric
        // adapter spanning list_one's first to last value. For example, 5 ft 6 in gives (5 * 12 +
        // 6) * 2.54 = 167.64, truncated to 167, so the wheels show 1 and 67.
        if (index == 0 && lastTime != current) {
            // ft to cm
            wv_one.setAdapter(new NumericWheelAdapter(Integer.valueOf(list_one.get(0)), Integer.valueOf(list_one.get(list_one.size() - 1))));
            wv_two.setAdapter(new ArrayWheelAdapter<String>(list_two));
            int[] ftIn = {Integer.parseInt(ft.get(pos1)), Integer.parseInt(in.get(pos2))};
            int cm = ftInToCm(ftIn);
            wv_one.setCurrentItem(cm / 100);
            wv_two.setCurrentItem(cm - (cm / 100) * 100);
        } else if (index == 1 && lastTime != current) {
            // cm to ft
            wv_one.setAdapter(new ArrayWheelAdapter<String>(ft));
            wv_two.setAdapter(new ArrayWheelAdapter<String>(in));
            // For example, 1 m 69 cm gives 169, which cmToFtIn turns into 5 ft 6 in.
            int cm = Integer.parseInt(list_one.get(pos1)) * 100 + Integer.parseInt(list_two.get(pos2));
            int[] ftIn = cmToFtIn(cm);
            wv_one.setCurrentItem(ftIn[0]);
            wv_two.setCurrentItem(ftIn[1]);

        }
    }

    private int ftInToCm(int[] ftIn) {
        int ft = ftIn[0];
        int in = ftIn[1];
        // The product is truncated, not rounded, to whole centimetres.
        return (int) ((ft * 12 + in) * 2.54);
    }

    private int[] cmToFtIn(int cm) {
        int[] ftIn = new int[2];
        // For example, 169 / 2.54 is about 66.54 inches, and dividing by 12 gives about 5.545
        // feet. Feet is 5, and the fraction 0.545 times 12 is about 6.54, truncated to 6 inches.
        double ftIn_d = cm / 2.54;
        ftIn[0] = (int) (ftIn_d / 12);
        ftIn[1] = (int) (((ftIn_d / 12) - ftIn[0]) * 12);
        return ftIn;
    }

    /**
     * Moves the unit wheel, records the switch in lastTime and current, and then converts the
     * value wheels by calling formatData directly.
     */
    public void setEnglishSystem(boolean isEnglishSystem) {
        wv_unit.setCurrentItem(isEnglishSystem ? 1 : 0);
        lastTime = current;
        if (isEnglishSystem) {
            current = 1;
        } else {
            current = 0;
        }
        formatData(current);
    }

    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than cancel counts as submit.
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (heightSelectListener != null) {
                String[] result = new String[3];
                // Unit index 0 reads the metric lists and index 1 reads the feet and inches lists;
                // result[2] is the unit label.
                if (wv_unit.getCurrentItem() == 0) {
                    result[0] = list_one.get(wv_one.getCurrentItem());
                    result[1] = list_two.get(wv_two.getCurrentItem());
                } else {
                    result[0] = ft.get(wv_one.getCurrentItem());
                    result[1] = in.get(wv_two.getCurrentItem());
                }
                result[2] = list_unit.get(wv_unit.getCurrentItem());
                heightSelectListener.onHeightSelect(result);
            }
            dismiss();
        }
    }

    public void setOnHeightSelectListener(OnHeightSelectListener listener) {
        this.heightSelectListener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

}
