/*
 * A sport dashboard panel that inflates R.layout.fragment_sport_main into itself and builds a
 * ViewPager holding a sport detail page and, depending on the device type read through Keeper, a
 * sleep detail page. The resulting child views are exposed as public fields for a caller to fill.
 * A Handler loop changes the TextSwitcher text every five seconds, showing a Bluetooth status
 * message instead of a suggestion when Bluetooth is off or the device is disconnected. Callers
 * supply suggestions through setMsg, start and stop the loop with startSwitch and stopSwitch, and
 * set the date used by the click handlers with setDate. Detaching from the window stops the loop.
 */
package com.zenbeza.social.sport.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.hw.bleservice.util.OpenBluetoothUtil;
import com.zenbeza.hw.devicetype.DeviceProductFactory;
import com.zenbeza.hw.devicetype.pojo.BaseDeviceProduct;
import com.zenbeza.social.R;
import com.zenbeza.social.sport.activity.HeartRateActivity;
import com.zenbeza.social.sport.activity.RankListActivity;
import com.zenbeza.social.sport.activity.SleepHistoryActivity;
import com.zenbeza.social.sport.activity.SportHistoryActivity;
import com.zenbeza.social.sport.util.BlueToothUtil;
import com.zenbeza.social.sport.util.CubeTransformer;
import com.zenbeza.social.sport.util.Util;
import com.zenbeza.social.util.DateTimeUtil;
import com.zenbeza.social.util.OutlineContainer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PagerItemView extends RelativeLayout implements ViewSwitcher.ViewFactory, View.OnClickListener {
    private Context mContext;

    public CirclePageIndicator mCirclePageIndicator;
    public TextSwitcher mTextSwitcher;
    public TextView tvScore;
    public TextView mTvCondText;           // 当前状况
    public TextView mTvTemp;               // 当前气温
    public TextView mTvWindSrc;            // 当前风力
    public TextView mTvCity;               // 定位城市
    public TextView tvRanking;             // 打败了多少位小伙伴
    public TextView mTvDate;               // 当前日期
    public ImageView mIvSportTrend;
    public RingView ringView;
    public ImageView mHeartRate;

    /**
     * Date passed to the ranking and history screens; it stays null until setDate is called, and
     * while it is null the ranking click does nothing.
     */
    private Date date;
    /**
     * Position of the next suggestion to show; setMsg does not reset it, and the handler wraps it
     * to 0 once it reaches mStrSuggest.length.
     */
    public int currentIndex;
    public String[] mStrSuggest;
    public RelativeLayout mRelaContent;
    public RelativeLayout mRelaLoading;

    public TextView tvStep;
    public TextView tvDistance;
    public TextView tvWalk;
    public TextView tvRun;
    public TextView tvCalorie;
    public TextView tvSit;
    public SleepDataGraph dataGraph;
    public TextView tvSleep;
    public TextView tvLightSleep;
    public TextView tvDeepSleep;
    public ImageView mIvSleepTrend;


    public PagerItemView(Context context) {
        this(context, null);
    }

    public PagerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Animation mAnimIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        Animation mAnimOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        // Both switcher animations are forced to 400 ms whatever the anim resources declare, well
        // under the 5 s rotation interval.
        mAnimIn.setDuration(400);
        mAnimOut.setDuration(400);
        LayoutInflater.from(context).inflate(R.layout.fragment_sport_main, this);
        mTextSwitcher = (TextSwitcher) findViewById(R.id.sport_textSwitcher);
        mTvDate = (TextView) findViewById(R.id.tv_sport_date);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_sport);
        mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.sport_indicator);
        mTvCondText = (TextView) findViewById(R.id.tv_condText);
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mTvWindSrc = (TextView) findViewById(R.id.tv_windSrc);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvRanking = (TextView) findViewById(R.id.tv_sport_ranking);
        ringView = (RingView) findViewById(R.id.sport_ring);
        mRelaContent = (RelativeLayout) findViewById(R.id.rela_content);
        mRelaLoading = (RelativeLayout) findViewById(R.id.rela_loading);
        mHeartRate = (ImageView) findViewById(R.id.heart_rate);
        // The factory must be set before any setText call, because TextSwitcher builds its two
        // child TextViews through makeView when the factory is assigned.
        mTextSwitcher.setFactory(this);
        mTextSwitcher.setOnClickListener(this);
        mTextSwitcher.setInAnimation(mAnimIn);
        mTextSwitcher.setOutAnimation(mAnimOut);
        mRelaContent.setOnClickListener(this);
        mHeartRate.setOnClickListener(this);
        // Runs last because it hands the ViewPager to mCirclePageIndicator, which must already be
        // looked up above.
        initPagerList(viewPager);
    }

    /**
     * 初始化ViewPager的列表
     */
    private void initPagerList(ViewPager viewPager) {
        // The device product decides whether a sleep page exists: when canShowSleepModule is not 0
        // the sleep layout is never inflated, and mIvSleepTrend, dataGraph, tvSleep, tvLightSleep
        // and tvDeepSleep stay null, so callers must check them before use.
        BaseDeviceProduct product = DeviceProductFactory.createDeviceProduct(Keeper.getDeviceType(mContext));
        LayoutInflater inflate = LayoutInflater.from(getContext());
        List<View> pagerList = new ArrayList<>();
        // 运动
        View sport = inflate.inflate(R.layout.sport_details, null);
        mIvSportTrend = (ImageView) sport.findViewById(R.id.iv_sport_trend);
        mIvSportTrend.setOnClickListener(this);
        tvStep = (TextView) sport.findViewById(R.id.tv_sport_step);
        tvDistance = (TextView) sport.findViewById(R.id.tv_sport_distance);
        tvWalk = (TextView) sport.findViewById(R.id.tv_sport_walk);
        tvRun = (TextView) sport.findViewById(R.id.tv_sport_run);
        tvCalorie = (TextView) sport.findViewById(R.id.tv_sport_calorie);
        tvSit = (TextView) sport.findViewById(R.id.tv_sport_sit);
        pagerList.add(sport);
        // 睡眠
        if (product.canShowSleepModule == 0) {
            View sleep = inflate.inflate(R.layout.sleep_details, null);
            mIvSleepTrend = (ImageView) sleep.findViewById(R.id.iv_sleep_trend);
            mIvSleepTrend.setOnClickListener(this);
            dataGraph = (SleepDataGraph) sleep.findViewById(R.id.graph_sleep);
            tvSleep = (TextView) sleep.findViewById(R.id.tv_sleep);
            tvLightSleep = (TextView) sleep.findViewById(R.id.tv_lightSleep);
            tvDeepSleep = (TextView) sleep.findViewById(R.id.tv_deepSleep);
            pagerList.add(sleep);
        }
        // Page order is fixed: sport is always index 0, and sleep, when present, is index 1.
        viewPager.setAdapter(new MyPagerAdapter(pagerList));
        viewPager.setPageTransformer(false, new CubeTransformer());
        mCirclePageIndicator.setViewPager(viewPager);
    }

    @Override
    public View makeView() {
        // Called by the TextSwitcher for each of its child views; the size is given in pixel
        // units, using the value Util.sp2px returns for 6, with a fixed grey color.
        TextView mTextView = new TextView(mContext);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.sp2px(mContext, 6));
        mTextView.setTextColor(Color.parseColor("#878787"));
        return mTextView;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a click on the TextSwitcher has no case, reaches the default
        // branch and does nothing.
        switch (view.getId()) {
            case R.id.rela_content:// 查看排名
                if (date != null) {
                    Intent rankIntent = new Intent(mContext, RankListActivity.class);
                    // The ranking screen receives the date as the value from
                    // DateTimeUtil.getDateTimeInt, so it only opens after setDate has supplied a
                    // date.
                    rankIntent.putExtra("date", DateTimeUtil.getDateTimeInt(date));
                    mContext.startActivity(rankIntent);
                }
                break;
            case R.id.iv_sport_trend:// 查看运动历史
                Intent intent = new Intent(mContext, SportHistoryActivity.class);
                // The history screens get the Date object itself as a Serializable extra, which is
                // null if setDate was never called.
                intent.putExtra("date", date);
                mContext.startActivity(intent);
                break;
            case R.id.iv_sleep_trend:// 查看睡眠历史
                Intent sleepIntent = new Intent(mContext, SleepHistoryActivity.class);
                sleepIntent.putExtra("date", date);
                mContext.startActivity(sleepIntent);
                break;
            case R.id.heart_rate:// 单次心率检测
                Intent hrIntent = new Intent(mContext, HeartRateActivity.class);
                mContext.startActivity(hrIntent);
                break;
            default:
                break;
        }
    }

    public void startSwitch() {
        // Removing any pending message first keeps a single loop alive; otherwise each call would
        // add another self-rescheduling chain and the text would change more often than every 5 s.
        if (mSwitchTextHandler.hasMessages(1000)) {
            mSwitchTextHandler.removeMessages(1000);
        }
        // Sent without delay so the first text appears at once; handleMessage then schedules the
        // following ticks.
        mSwitchTextHandler.sendEmptyMessage(1000);
    }

    public void stopSwitch() {
        if (mSwitchTextHandler.hasMessages(1000)) {
            mSwitchTextHandler.removeMessages(1000);
        }
    }

    public void showContent() {
        mRelaContent.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panel's layout space while the other panel
        // is shown.
        mRelaLoading.setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        mRelaContent.setVisibility(View.INVISIBLE);
        mRelaLoading.setVisibility(View.VISIBLE);
    }

    public void setHearRateVisible(int value) {
        mHeartRate.setVisibility(value);
    }

    /**
     * 切换建议显示
     */
    private Handler mSwitchTextHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The checks run in priority order: Bluetooth off, then not connected, then
            // suggestions, so a status message replaces the suggestion on every tick. When
            // connected but mStrSuggest is null or empty, the text is left unchanged.
            if (!OpenBluetoothUtil.bluetoothIsOpen(mContext)) {
                mTextSwitcher.setText(mContext.getString(R.string.bluetooth_closed));
            } else if (!BlueToothUtil.getInstance(null).isConnected()) {
                mTextSwitcher.setText(mContext.getString(R.string.disconnect_prompt));
            } else if (mStrSuggest != null && mStrSuggest.length > 0) {
                // Example: with three suggestions the ticks show indices 0, 1 and 2; currentIndex
                // then reaches 3 and wraps to 0. The same check covers a shorter list installed by
                // setMsg.
                if (currentIndex >= mStrSuggest.length) {
                    currentIndex = 0;
                }
                mTextSwitcher.setText(mStrSuggest[currentIndex]);
                currentIndex++;
            }
            // Reschedules itself 5000 ms later whichever branch ran, so the loop continues until
            // stopSwitch removes the pending message.
            sendEmptyMessageDelayed(1000, 5000);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the queued message here ends the self-rescheduling chain once the view leaves
        // the window.
        stopSwitch();
    }

    /**
     * 设置建议列表
     */
    public void setMsg(String jsonStr) {
        JSONArray jsonArray;
        try {
            // If jsonStr does not parse as an array, the exception is caught and logged before
            // mStrSuggest is touched, so the previous suggestions stay in place.
            jsonArray = new JSONArray(jsonStr);
            int length = jsonArray.length();
            // The suggestion array is replaced with a new one of the parsed length rather than
            // appended to, and each entry is read with JSONArray.getString.
            mStrSuggest = new String[length];
            for (int i = 0; i < length; i++) {
                mStrSuggest[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ViewPager
    private class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // When ViewPager passes an OutlineContainer, the page is matched against the
            // container's first child instead of the container itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == object;
            } else {
                return view == object;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View instances are reused: instantiateItem attaches the prebuilt page and
            // returns it as the key object, and destroyItem removes that same page, so each page
            // keeps its state and field references between swipes.
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }
    }

    public void setDate(Date time) {
        date = time;
    }

}
