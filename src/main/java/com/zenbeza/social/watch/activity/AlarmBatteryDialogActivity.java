/*
 * Full-screen alert for a low watch battery, built from a DeviceStatusJson passed as the "model"
 * extra. initData fills in the message, starts the notice sound and vibration, and arms a
 * 60-second timer that stops the sound and closes the screen. A new intent sent to a running
 * instance replaces the stored intent and runs initData again, which restarts the timer. Tapping
 * the backdrop or the close button finishes the activity, and onDestroy stops the sound and drops
 * any pending timer.
 */
package com.zenbeza.social.watch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.RingModel;

/**
 * “低电量预警”
 */
public class AlarmBatteryDialogActivity extends BaseActivity implements OnClickListener {

    private TextView tv_dialog_title;
    private TextView tv_dialog_content;
    private TextView btn_close;
    private RelativeLayout layout_full;
    private Handler handler = new Handler();
    DeviceStatusJson json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView. It removes the title bar so the layout shows as a
        // dialog over the transparent background.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.watch_fence_alarm_dialog_activity);

        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_content = (TextView) findViewById(R.id.tv_dialog_content);

        btn_close = (TextView) findViewById(R.id.btn_close);

        layout_full = (RelativeLayout) findViewById(R.id.layout_full);
        layout_full.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initData would keep reading the first intent's extra.
        setIntent(intent);
        this.initData();
    }

    @SuppressLint("StringFormatInvalid")
    private void initData() {
        json = (DeviceStatusJson) this.getIntent().getSerializableExtra("model");

        // The format arguments are the device id, the fixed threshold text "30%" and the current
        // level; for example, a level of 15 gives "15%".
        tv_dialog_content.setText(String.format(getString(R.string.watch_low_battery_alarm_content), json.getEqId(),
                String.valueOf("30%"), String.valueOf(json.getEqp() + "%")));

        // The ring choice is stored per user and device under "<userId>_<eqId>". When no RingModel
        // is stored, the built-in "music1" plays.
        String fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_" + json.getEqId();
        Object object = StorageUtil.readSerialObject(mContext, fileName);
        if (object != null) {
            RingModel model = (RingModel) object;
            application.startPlayNoticeMedia(model.getRingUrl());
        } else {
            application.startPlayNoticeMedia("music1");
        }
        application.sendVibrator(true);
        startThread();
    }

    public void startThread() {
        // Clears any earlier timer, so repeated initData calls leave only one pending close.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                application.stopPlay();
                finish();
            }
        }, 60 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_full:
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the sound and cancels the timer so the delayed close cannot run after the activity
        // is destroyed.
        application.stopPlay();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
