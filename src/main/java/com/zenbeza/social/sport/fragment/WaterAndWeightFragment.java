/*
 * Shows a home-screen summary of the user's water intake for the current week and recent weight
 * records, and opens the detailed water or weight screen when either panel is tapped. On each
 * resume, dayOfWeek fixes today's position in the week, then queryWaterData and queryWeightData
 * fetch history strings from VEChatManager for the user id. They parse those strings into the
 * record lists and post messages to the handler, which builds the chart data and fills the views.
 * The handler and the query methods share the record lists, weekDay and startDate, so dayOfWeek
 * must run before a water update is handled.
 */
package com.zenbeza.social.sport.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseFragment;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.sport.activity.WeightAcitvity;
import com.zenbeza.social.sport.bean.WeightData;
import com.zenbeza.social.sport.view.LineChartView;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.StringUtil;
import com.zenbeza.social.water.Json.DataJson;
import com.zenbeza.social.water.WaterActivity;
import com.zenbeza.social.water.view.WaterWeekGraphView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterAndWeightFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WaterAndWeightFragment";
    private Context mContext;
    private LinearLayout ll_fragment_water;
    private LinearLayout ll_fragment_weight;
    private View contentView;
    private LineChartView weightLineChart;
    private String uid;
    /**
     * Raw water records parsed from the history query; it is cleared and refilled on every query
     * and read by the water update.
     */
    private ArrayList<DataJson> list = new ArrayList<DataJson>();
    private ArrayList<DataJson> mList = new ArrayList<DataJson>();
    private Calendar mCalendar;
    private WaterWeekGraphView waterWeekGraphView;
    private int target = 1893;
    private int weekDay;
    private int maxValue;
    private int vericalValue = 16;
    /**
     * Daily water totals for the current week, indexed from Sunday (0) to Saturday (6), as passed
     * to the week graph.
     */
    private int[] weekData = {0, 0, 0, 0, 0, 0, 0};

    private static final int UPDATE_WATER_DATA = 0x01;
    private static final int UPDATE_WEIGHT_VIEW = 0x02;
    /**
     * Weight records parsed from the history query; the weight update reorders this list in place.
     */
    private ArrayList<WeightData> dataList = new ArrayList<WeightData>();
    private List<String> waterList = new ArrayList<String>();
    private List<String> weightList = new ArrayList<String>();
    private TextView tv_water_drink;
    private TextView tv_water_time;
    private TextView tv_last_weigt;
    private String startDate;
    private Calendar calendar;
    private TextView tv_weight_time;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment has been detached, when its views and context
            // are no longer valid.
            if (isDetached())
                return;
            switch (msg.what) {
                case UPDATE_WATER_DATA:
                    // weekDay is today's 1-based position in the week, so the loop below covers
                    // Sunday through today; later days keep 0.
                    if (weekDay > 0) {
                        if (list.size() == 0) {
                            return;
                        }
                        mCalendar = Calendar.getInstance();
                        // The calendar starts one day before Sunday because the loop adds a day
                        // before each lookup. For example, on a Wednesday weekDay is 4, so it
                        // starts on the previous Saturday, visits Sunday through Wednesday, and i
                        // = 3 is today.
                        mCalendar.add(Calendar.DATE, -weekDay);
                        int value = 0;
                        mList.clear();
                        Arrays.fill(weekData, 0);
                        // Defaults to the current time if no record exists for today.
                        String lastTime = StringUtil.formatCurrDate();
                        for (int i = 0; i < weekDay; i++) {
                            mCalendar.add(Calendar.DATE, 1);
                            String date = StringUtil.formatCurrDate(mCalendar.getTime(), "yyyy-MM-dd");
                            for (int j = 0; j < list.size(); j++) {
                                // A record counts toward a day when its ctime contains that day's
                                // yyyy-MM-dd string; every matching value is summed, so several
                                // drinks on one day add up.
                                if (list.get(j).getCtime().contains(date) && (list.get(j).getValue()) != null) {
                                    try
                                    {

                                        value += Integer.valueOf(list.get(j).getValue());
                                    } catch (NumberFormatException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    // Only records from today (the last loop day) update lastTime,
                                    // so it ends as the ctime of the last matching record in list
                                    // order.
                                    if (i == weekDay - 1) {
                                        lastTime = list.get(j).getCtime();
                                    }

                                }
                            }
                            // weekData indices from weekDay onward are not written here, so they
                            // stay at the 0 they were cleared to.
                            weekData[i] = value;
                            if (value > 0) {

                                DataJson data = new DataJson();
                                data.setCtime(date);
                                data.setValue(value + "");
                                mList.add(data);
                            }
                            value = 0;
                        }
                        // The maximum is taken over all seven slots, including the zeroed future
                        // days.
                        maxValue = weekData[0];
                        for (int i = 0; i < 7; i++) {
                            if (maxValue < weekData[i]) {
                                maxValue = weekData[i];
                            }
                        }
                        if (!isAdded()) return;
                        // The graph's upper bound is changed only when some day's total exceeds
                        // target.
                        if (maxValue > target) {
                            waterWeekGraphView.setMaxWatetCount(maxValue);
                        }

                        // weekData[weekDay - 1] is today's total.
                        tv_water_drink.setText(weekData[weekDay - 1] + "mL");
                        // Shorter ctime strings are not formatted, so the label keeps its previous
                        // text.
                        if (lastTime.length() >= 13) {
                            tv_water_time.setText(DateTimeUtil.formartData(lastTime,
                                    mContext));
                        }

                        String Date = StringUtil.formatCurrDate("yyyyMMdd");
                        waterWeekGraphView.setPaintColor(Color.parseColor("#057caa"));
                        waterWeekGraphView.setTimeText(startDate, Date);

                        waterWeekGraphView.setWeekDrinkData(weekData);
                        waterWeekGraphView.start(2);
                    }
                    break;
                case UPDATE_WEIGHT_VIEW:
                    int size = dataList.size();
                    if (size == 0) {
                        // no weight history: fall back to the weight stored in the user profile
                        if(ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse()!=null)
                        {
                            String phoneWeight = ZenbezaSocialApplication.getInstance().getUser_2().getUserResponse().getWeight();
                            if(phoneWeight!=null&&!phoneWeight.equals("")){
                                // A profile value such as "65 kg" becomes "65", parses to 65.0 and
                                // is shown as "65.0kg"; a value that does not parse leaves the
                                // label unchanged. The chart is not updated on this path.
                                String s=phoneWeight.replace("kg", "").trim();
                                try
                                {
                                    Float weight = Float.valueOf(s);
                                     tv_last_weigt.setText(weight + "kg");
                                } catch (NumberFormatException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }

                        return;
                    }

                    if (size >= 2) {
                        // Uses WeightData's natural ordering, so the last element afterwards is
                        // treated as the latest record.
                        Collections.sort(dataList);
                    }

                    int[] index = new int[size];
                    float[][] realData;
                    // The chart shows at most seven points: the last seven records after sorting.
                    if (size > 7) {
                        realData = new float[7][2];
                        for (int i = 0; i < 7; i++) {
                            try
                            {
                                // Dashes are removed so that the first eight characters form a
                                // yyyyMMdd number, which is stored in index as the point's date
                                // key.
                                String date = dataList.get(size - 7 + i).getCtime().replaceAll("-", "");
                                String str1 = date.substring(0, 8);
                                String str2 = date.substring(8);
                                index[i] = Integer.valueOf(str1);
                                // Every point gets the same value derived from "12:30", not the
                                // record's own time of day.
                                int time = DateTimeUtil.convertStrToMinInt("12:30");
                                String s = dataList.get(size - 7 + i).getValue();
                                if(s.contains("kg")){
                                    s = dataList.get(size - 7 + i).getValue().replaceAll("kg", "");
                                }
                                // If a parse fails, the catch below leaves this point's row at 0
                                // and 0.
                                float value = Float.valueOf(s);
                                realData[i][0] = value;
                                realData[i][1] = time;
                            } catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With seven or fewer records, every record becomes a point in sorted
                        // order.
                        realData = new float[size][2];
                        for (int i = 0; i < size; i++) {
                            try
                            {
                                String date = dataList.get(i).getCtime().replaceAll("-", "");
                                String str1 = date.substring(0, 8);
                                String str2 = date.substring(8);
                                index[i] = Integer.valueOf(str1);
                                int time = DateTimeUtil.convertStrToMinInt("12:30");
                                float value = Float.valueOf(dataList.get(i).getValue().replaceAll("kg", ""));
                                realData[i][0] = value;
                                realData[i][1] = time;
                            } catch (NumberFormatException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    // The chart and labels below need the fragment to still be attached to its
                    // activity.
                    if (!isAdded()) return;
                    weightLineChart.setType(LineChartView.TYPE_WEIGTH);
                    weightLineChart.setLineColor(Color.parseColor("#057caa"));
                    weightLineChart.setRealData(realData, index);
                    // The value is shown with any stored "kg" removed, followed by "kg".
                    tv_last_weigt.setText(dataList.get(size - 1).getValue().replaceAll("kg", "") + "kg");
                    String mLastTime = dataList.get(size - 1).getCtime();
                    if (mLastTime.length() >= 13) {
                        tv_weight_time.setText(DateTimeUtil.formartData(mLastTime, mContext));

                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The attaching activity is kept as the context for date formatting and for starting
     * activities from onClick.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so initView runs only once per
        // fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_water_weight, container, false);
            initView(contentView);
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // A view can have only one parent; a cached view still attached to an old container would
        // make the new container throw when adding it.
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }


    @Override
    public void onResume() {
        // Queries run on every resume, so the summaries reflect records added in the water or
        // weight screens.
        super.onResume();
        dayOfWeek();
        queryWaterData();
        queryWeightData();
    }

    private void initView(View view) {
        ll_fragment_water = (LinearLayout) view.findViewById(R.id.ll_fragment_water);
        ll_fragment_weight = (LinearLayout) view.findViewById(R.id.ll_fragment_weight);
        ll_fragment_water.setOnClickListener(this);
        ll_fragment_weight.setOnClickListener(this);

        waterWeekGraphView = (WaterWeekGraphView) view.findViewById(R.id.water_chatview);
        weightLineChart = (LineChartView) view.findViewById(R.id.weight_lineChart);
        tv_water_drink = (TextView) view.findViewById(R.id.tv_water_drink);
        tv_water_time = (TextView) view.findViewById(R.id.tv_water_time);
        tv_last_weigt = (TextView) view.findViewById(R.id.tv_last_weigt);
        tv_weight_time = (TextView) view.findViewById(R.id.tv_weight_time);

        // Both time labels show the current time until a record with a usable ctime replaces them.
        tv_water_time.setText(DateTimeUtil.formartData(StringUtil.formatCurrDate(), mContext));
        tv_weight_time.setText(DateTimeUtil.formartData(StringUtil.formatCurrDate(), mContext));

        // Sets startDate before the graph's first draw; onResume recomputes it later.
        dayOfWeek();
        // uid is read once here; if it is null, both queries do nothing and the panels keep their
        // initial state.
        uid = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id();

        waterWeekGraphView.setShortView(false);
        waterWeekGraphView.start(2);
    }

    /**
     * Works out today's position in the week and the date of that week's Sunday.
     */
    private void dayOfWeek() {
        mCalendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
        // With Calendar's Sunday = 1 numbering, going back weekDay - 1 days reaches Sunday. For
        // example, on a Wednesday (4) it goes back 3 days.
        mCalendar.add(Calendar.DATE, -weekDay + 1);
        startDate = StringUtil.formatCurrDate(mCalendar.getTime());
    }

    private class Mythread extends Thread {
        @Override
        public void run() {
            // Orders records by the date number of ctime and, for the same date, by ascending
            // numeric history_id.
            Collections.sort(dataList, new Comparator<WeightData>() {
                @Override
                public int compare(WeightData lhs, WeightData rhs) {

                    int ret = 1;
                    if (DateTimeUtil.getDateStringInt(lhs.getCtime()) <= DateTimeUtil.getDateStringInt(rhs
                            .getCtime())) {

                        if (DateTimeUtil.getDateStringInt(lhs.getCtime()) < DateTimeUtil.getDateStringInt(rhs
                                .getCtime())) {
                            ret = -1;
                            return ret;
                        } else if (DateTimeUtil.getDateStringInt(lhs.getCtime()) == DateTimeUtil.getDateStringInt(rhs
                                .getCtime())) {
                            if (Integer.parseInt(lhs.getHistID()) <= Integer.parseInt(rhs.getHistID())) {
                                ret = -1;
                            }
                        } else {
                            ret = 0;
                        }

                    }
                    return ret;
                }
            });
        }
    }


    private void queryWeightData() {
        if (uid != null) {
            // The list returned for type 1 is handled as weight history.
            weightList = VEChatManager.getInstance().queryHistory(1, uid);
            if (weightList != null) {
                if (weightList != null)
                    formatWeightDataToJson();
            }
        }
    }

    private void formatWeightDataToJson() {
        if (weightList != null) {
            try {
                dataList.clear();
                // The list's toString joins its elements as "[a, b, ...]", which forms a JSON
                // array when each element is a JSON object string.
                JSONArray jsonArray = new JSONArray(weightList.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    WeightData data = new WeightData();
                    // Each element needs ctime, value and history_id; a missing key throws, which
                    // ends the loop and leaves dataList with only the records parsed so far.
                    data.setCtime(jsonArray.getJSONObject(i).getString("ctime"));
                    data.setValue(jsonArray.getJSONObject(i).getString("value"));
                    data.setHistID(jsonArray.getJSONObject(i).getString("history_id"));
                    dataList.add(data);
                    // A message is queued for each record. Because the handler runs on the thread
                    // doing this parsing, the messages are handled after the loop and each redraws
                    // from the complete list.
                    handler.sendEmptyMessage(UPDATE_WEIGHT_VIEW);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void queryWaterData() {
        if (uid != null) {
            // The list returned for type 2 is handled as water history.
            waterList = VEChatManager.getInstance().queryHistory(2, uid);
            if (waterList != null) {
                if (waterList != null)
                    formatWaterDataToJson();
            }
        }
    }

    private void formatWaterDataToJson() {
        if (waterList != null) {
            try {
                list.clear();
                JSONArray jsonArray = new JSONArray(waterList.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    DataJson data = new DataJson();
                    data.setCtime(jsonArray.getJSONObject(i).getString("ctime"));
                    data.setValue(jsonArray.getJSONObject(i).getString("value"));
                    data.setHistID(jsonArray.getJSONObject(i).getString("history_id"));
                    list.add(data);
                }
                // A single update is posted after every record has parsed; if parsing throws, no
                // update is sent and list holds only the records parsed so far.
                handler.sendEmptyMessage(UPDATE_WATER_DATA);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each summary panel opens its own detail screen.
        switch (v.getId()) {
            case R.id.ll_fragment_water:
                Intent in = new Intent(mContext, WaterActivity.class);
                startActivity(in);
                break;
            case R.id.ll_fragment_weight:
                Intent weightIn = new Intent(mContext, WeightAcitvity.class);
                startActivity(weightIn);
                break;

            default:
                break;
        }
    }


}
