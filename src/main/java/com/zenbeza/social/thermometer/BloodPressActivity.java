/*
 * Shows a blood pressure screen. It fills a list with ten random readings, then shows them three
 * ways: the first reading and the time since it as text beside a ring view, a two-line chart of
 * diastolic and shrink values, and a list backed by an adapter. onCreate runs initData, then
 * initView, which builds the readings and the chart, and only then attaches the adapter to the
 * shared dataList. Clicks switch between the ring panel and the chart with its date label, and the
 * title's right button shares a screenshot of the window.
 */
package com.zenbeza.social.thermometer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.chartview.ChartViewConfig;
import com.quavolix.chartview.KeduValue;
import com.quavolix.chartview.OnChartViewChangeListener;
import com.quavolix.chartview.PointValue;
import com.quavolix.chartview.ScrollDirection;
import com.quavolix.chartview.TwoLineView;
import com.zenbeza.sdk.DeviceStateObserver;
import com.zenbeza.sdk.ZenbezaSDK;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.plaza.View.XListView;
import com.zenbeza.social.sport.bean.DeviceBean;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.DbUtil;
import com.zenbeza.social.sport.util.ShareUtil;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.sport.view.BloodRingView;
import com.zenbeza.social.thermometer.adapter.BloodPressAdapter;
import com.zenbeza.social.thermometer.bean.BloodPressureData;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.views.TitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles clicks for the title's right button, the ring panel and the date label. The list-loading
 * and device-state interfaces are implemented with empty bodies.
 */
public class BloodPressActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, DeviceStateObserver {

    private BlueToothUtil mBlueToothUtil;
    private DbUtil mDbUtil;
    private DeviceBean mDeviceBean;
    private RelativeLayout rl_bloodPress;
    private TwoLineView twoLineView;
    private TextView mTvDate;
    private View contentView;
    private TextView mBloodPressData;
    private TextView mBloodPressTime;
    private BloodRingView bloodRingView;
    private BloodPressAdapter adapter;
    private TitleView titleView;
    private ListView listView;
    /**
     * Filled in initView before the chart and the adapter read it. getPoint and getHorizontalKedu
     * walk it from the end, so its last entry becomes chart column 0.
     */
    private List<BloodPressureData> dataList = new ArrayList<BloodPressureData>();

    private int currentPosition = 0;// 当前点的位置
    /**
     * maxValue is a floor that initChartView may raise to fit the largest shrink value.
     */
    private int maxValue = 130, minValue = 70;// 纵坐标的最大值和最小值
    /**
     * Gap between vertical labels, and also the step that maxValue is rounded up to.
     */
    private float vericalValue = 10.0f;
    private List<KeduValue> listHorizontal;
    private List<PointValue> listPoint;
    private int mScreenWidth;
    /**
     * Difference between DateTimeUtil.getCurrtIntTime() and the first entry's minute value, set in
     * initView.
     */
    private int lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_press);

        // initView fills dataList, so the adapter below is created after it and sees all ten
        // entries.
        initData();
        initView();


        adapter = new BloodPressAdapter(BloodPressActivity.this, dataList);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Helpers are fetched as singletons, and the default device is read once here.
        mBlueToothUtil = BlueToothUtil.getInstance(getApplication());
        mDbUtil = DbUtil.getInstance(mContext);
        mDeviceBean = mBlueToothUtil.getDefaultDevice();
    }

    private void initView() {
        bloodRingView = (BloodRingView) findViewById(R.id.blood_press_bloodRingView);
        titleView = (TitleView) findViewById(R.id.blood_press_title);
        listView = (ListView) findViewById(R.id.blood_press_listview);
        titleView.setRightBtnBackgroudDrawable(getResources().getDrawable(R.drawable.share_white));
        titleView.setBackBtnText(getResources().getString(R.string.blood_pressure));
        titleView.setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightBtnListener(this);
        rl_bloodPress = (RelativeLayout) findViewById(R.id.blood_press_rela_circle);
        rl_bloodPress.setOnClickListener(this);
        twoLineView = (TwoLineView) findViewById(R.id.twoLineView);
        bloodRingView.setmSelectorColor(getResources().getColor(R.color.shousuoya));
        bloodRingView.setmRingColor(getResources().getColor(R.color.blood_press_color));

        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvDate.setOnClickListener(this);
        mBloodPressData = (TextView) findViewById(R.id.blood_press_tv_data);
        mBloodPressTime = (TextView) findViewById(R.id.blood_press_tv_time);
        // 生成测试用的血压数据
        for (int i = 0; i < 10; i++) {
            BloodPressureData dataBean = new BloodPressureData();
            dataBean.setDate(20170506);
            // Minutes run 400, 430 and on to 670 for i from 0 to 9, all with the same date value.
            dataBean.setMinute(i * 30 + 400);
            Random random = new Random();
            // nextInt(20) yields 0 to 19, so shrink falls in 120..139 and diastolic in 80..99.
            dataBean.setShrink(random.nextInt(20) + 120);
            dataBean.setDiastolic(random.nextInt(20) + 80);
            dataList.add(dataBean);
        }

        // Index 0 is read without a size check. This only holds because the loop above always adds
        // ten entries. The text shows shrink first, then diastolic.
        mBloodPressData.setText(dataList.get(0).getShrink() + "/" + dataList.get(0).getDiastolic());
        // 距上次测量的分钟数
        lastTime = DateTimeUtil.getCurrtIntTime() - dataList.get(0).getMinute();
        // Example: a difference of 45 fills the minutes string with 45. A difference of 130 fills
        // the hours string with 130 / 60 = 2, because integer division drops the remainder. Zero
        // or a negative difference leaves the text as the layout set it.
        if (lastTime > 0 && lastTime < 60) {
            mBloodPressTime.setText(String.format(getString(R.string.to_last_time), lastTime));
        } else if (lastTime >= 60) {
            mBloodPressTime.setText(String.format(getString(R.string.to_last_hour_time), lastTime / 60));
        }

        // Must run after dataList is filled, because the chart's points, labels and upper bound
        // are all computed from it.
        initChartView();

    }

    @Override
    public void onClick(View v) {
        // tv_date and the ring panel toggle each other. Clicking one hides it and shows the other,
        // so either the ring panel or the chart with its date label is visible, never both.
        switch (v.getId()) {
            case R.id.tv_date:
                rl_bloodPress.setVisibility(View.VISIBLE);
                twoLineView.setVisibility(View.GONE);
                mTvDate.setVisibility(View.GONE);
                break;
            case R.id.blood_press_rela_circle:
                rl_bloodPress.setVisibility(View.GONE);
                twoLineView.setVisibility(View.VISIBLE);
                mTvDate.setVisibility(View.VISIBLE);
                break;
            // The screenshot covers the whole decor view, so the shared image shows whichever
            // panel is visible at that moment.
            case R.id.right_tv:
                String shareStr = getString(R.string.blood_pressure);
                contentView = this.getWindow().getDecorView();
                String imagePath = Util.screenShoot(contentView);
                ShareUtil shareUtil = ShareUtil.getInstance(BloodPressActivity.this);
                shareUtil.share(BloodPressActivity.this, imagePath, shareStr, true);
                break;
            default:
                break;
        }

    }

    private void initChartView() {
        // Screen width in pixels sets column width and label margin in config.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        // 1: 设置横向刻度
        listHorizontal = getHorizontalKedu();

        // 2: 设置点
        listPoint = getPoint();

        // The vertical maximum is raised, in whole steps, to cover the highest shrink value.
        for (BloodPressureData data : dataList) {
            // Example: a shrink of 137 gives 137 / 10.0 = 13.7, ceil 14, times 10 = 140, so
            // maxValue rises from 130 to 140. A shrink of 130 gives exactly 130 and leaves it
            // unchanged. The division is done in float because vericalValue is a float.
            maxValue = Math.max(maxValue, (int) (Math.ceil(data.getShrink() / vericalValue) * vericalValue));
        }

        // 3:初始化配置类
        config(mScreenWidth, listHorizontal, listPoint, currentPosition, vericalValue, maxValue, minValue);

        // 4: 一定要在配置类初始化完以后配置监听类

        twoLineView.setOnChartViewChangeListener(new OnChartViewChangeListener() {

            @Override
            public void onIndicatorClick(int position) {
            }

            @Override
            public void onItemSelected(int position, Object ject) {
                // position indexes listPoint, so it must be below its size. The date text is
                // trimmed before parseInt.
                mTvDate.setText(DateTimeUtil.convertIntDateToStr(Integer.parseInt(listPoint.get(position).date.trim())));

            }

            @Override
            public void onChartViewScrollDirection(ScrollDirection scrollDirection) {
            }

            @Override
            public void onChartViewScrolled(int offset) {

            }
        });
    }

    /**
     * 获取点的集合
     *
     * @return
     */
    private List<PointValue> getPoint() {
        List<PointValue> list = new ArrayList<PointValue>();

        int horizontal_value = 0;
        if (dataList != null) {
            // Walks backwards, so dataList index 9 gets horizontal position 0 and index 0 gets 9,
            // the same order getHorizontalKedu uses.
            for (int i = dataList.size() - 1; i >= 0; i--) {

                BloodPressureData bean = dataList.get(i);
                PointValue pointValue = new PointValue();
                // The int date becomes text with a trailing space, which onItemSelected strips
                // before parsing.
                String dateValue = bean.getDate() + " ";

                pointValue.horizontal_value = horizontal_value + "";
                pointValue.date = dateValue;
                // The first line of the chart plots diastolic and the second line plots shrink.
                pointValue.verical_value = bean.getDiastolic() + "";
                pointValue.second_value = bean.getShrink()+"";
                horizontal_value = horizontal_value + 1;

                list.add(pointValue);
            }
        }

        return list;
    }

    /**
     * 获取横向刻度的集合
     *
     * @return
     */
    private List<KeduValue> getHorizontalKedu() {
        List<KeduValue> list = new ArrayList<KeduValue>();
        if (dataList != null && dataList.size() > 0) {
            KeduValue pointValue;
            int count = 0;
            // Uses the same reverse order as getPoint, so each label's value matches the
            // horizontal_value of its point.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                BloodPressureData data = dataList.get(i);
                pointValue = new KeduValue();
                // Labels are the formatted minute value of each entry.
                pointValue.display_value = DateTimeUtil.convertIntTimeToStr(data.getMinute());
                pointValue.value = count + "";
                list.add(pointValue);

                count = count + 1;

            }

        } else {// 如果集合size为0，则使用默认的横坐标
            // Fallback for an empty list: ten labels showing 0 through 9.
            KeduValue pointValue;
            for (int i = 0; i < 10; i++) {
                pointValue = new KeduValue();
                pointValue.display_value = i + "";
                pointValue.value = i + "";
                list.add(pointValue);
            }
        }
        return list;
    }

    /**
     * Builds every chart setting in one chain and hands the result to twoLineView.init.
     * initChartView attaches the change listener only after this returns.
     */
    private void config(int mScreenWidth, List<KeduValue> listHorizontal, List<PointValue> listPoint, int currentPosition, float vericalValue, int maxValue, int minValue) {
        // Column width is mScreenWidth / 7 in integer pixels, e.g. 1080 / 7 = 154, with vertical
        // labels mScreenWidth / 8 = 135 in from the left. The vertical range ends at the rounded
        // maxValue, stepping by vericalValue.
        ChartViewConfig chartViewConfig = new ChartViewConfig();
        chartViewConfig

                // ====================通用属性设置=======================================
                // 设置表格的列数
                .setCloumn(7)
                // 设置表格的行数
                .setRow(8)
                // 设置表格的高度
                .setItem_height(80)
                .setItem_width(mScreenWidth / 7)
                        // 设置网格线的颜色
                .setGrid_line_color(R.color.grid_line)
                        // 设置网格刻度的颜色
                .setGrid_line_kedu_color(R.color.grid_line)
                        // 设置是否显示网格线
                .setIsShowGridLine(true)
                        // 设置是否显示网格水平线
                .setIsShowGridHorizontalLine(true)
                        // 设置是否显示网格垂直线
                .setIsShowGridVericalLine(true)
                        // 设置网格线是否使用影音线渲染
                .setIsGridLinePathEffect(true)
                        // 设置纵坐标的距离左边的位置
                .setVerical_kedu_leftmargin(mScreenWidth / 8)
                        // 设置纵坐标的单位
                .setVerical_unit_text("血压/mmHg")
                        // 纵坐标的最小值
                .setVerical_unit_start(70.0f)
                        // 纵坐标的最大值
                .setVerical_unit_end(maxValue)
                        // 纵坐标相邻点的差值
                .setVerical_unit_incremetal(vericalValue)
                        // 纵坐标标签内容的类型
                .setVerical_lable_value_type(0)
                        // 纵坐标相邻值得差值是否需要分段绘制
                .setVerical_need_to_fragment(false)
                        // 纵坐标的颜色
                .setVerical_unit_color(R.color.item_title)
                        // 纵坐标的标签颜色
                .setVerical_unit_lable_color(R.color.item_title)
                        // 纵坐标的选中标签颜色
                .setVerical_unit_lable_sub_color(R.color.item_title)
                .setVerical_kedu_line_show(false)
                        // 设置是否显示纵坐标水平线
                .setVerical_line_show(false)
                        // 设置是否显示纵坐标的值
                .setUnit_show(true)

                // ==========================================================================

                // ===========设置横坐标需要使用的属性；=======================================

                // 设置是否显示横坐标的水平线
                .setHorizontal_line_show(true)
                        // 设置是否显示横坐标的刻度标签
                .setLableLine(true)
                        /**
                         * 值：等于0或者1，0：第一个刻度标签的起点是从0的位置；1：第一个标签的是从1/2的位置开始；
                         */
                .setListHorizontalKeduAndValueType(listHorizontal, 0, "1")
                        // 设置横坐标的是否显示横坐标的刻度线
                .setHorizontal_kedu_line_show(false)

                // ===========================================================================

                // 设置是否需要绘制中线
                .setDrawCenterLine(false)

                // ============设置点值的属性=================================================

                // 设置点的集合
                .setListPoint(listPoint)
                        // 设置连接线是否需要用矫正的
                .setIsSmoothPoint(false)
                        // 设置是否需要填充点2点连接的区域
                .setIsFillPointRegion(true)
                        // 设置选中位置线段的颜色
                .setRegion_connect_color(R.color.heartrate_color)
                        // 设置填充颜色
                .setFill_color(Color.GREEN)
                        // 设置填充颜色的渐变效果
                .setIsFill(true)
                        // 设置连线的颜色
                .setPath_line_color(R.color.heartrate_color)
                        // 小圆环中内心的颜色
                .setSecPoint_circle_color_interval(R.color.step_color)
                        // 小圆环形外层的颜色
                .setSecPoint_circle_color_outside(R.color.step_color)
                .setSecPath_line_color(R.color.step_color)

                        // 大圆环内心的颜色
                .setPoint_circle_color_interval(R.color.heartrate_color)
                        // 大圆环外层的颜色
                .setPoint_circle_color_outside(R.color.heartrate_color)
                        // 是否需要点的圆环是空心的
                .setIsPointCircleIntervalStoke(false)
                        // 单位；
                .setHorizontal_unit_text("")
                .setItemSelection(currentPosition)
                        // 向右滚动时候的点的颜色，滚动完成后，然后在点击选中点，在选中点的情况下，开始滚动时候的点颜色
                        .setSeclect_unit_lable_sub_color(R.color.heartrate_color)
                        // 设置是否需要渐变颜色显示
                        .setIsShowGridViewGradient(false);

        // The configuration takes effect here. The listener set afterwards in initChartView relies
        // on this having run.
        twoLineView.init(chartViewConfig);
    }

    /**
     * Device connection callbacks do nothing on this screen.
     */
    @Override
    public void connecting() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void disConnected() {

    }

    @Override
    public void blueToothClose() {

    }

    /**
     * No paging: the list holds only the entries built in initView.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes this activity as a device-state observer each time it resumes.
        ZenbezaSDK.getInstance().unregisterDeviceStateObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Only the base class cleanup runs here.
        super.onDestroy();
    }

}
