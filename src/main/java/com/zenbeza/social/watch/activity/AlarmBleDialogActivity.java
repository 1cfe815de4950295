/*
 * Full-screen alert telling the user that the selected watch is out of range. initData sets the
 * title and the message, naming the selected device's title or a generic device name. It plays the
 * ring stored for this user and device (or "music1"), starts vibration and arms a 60-second
 * auto-close that also stops the sound. onNewIntent reruns this setup with the new intent. The
 * close button, the backdrop and onDestroy all end the alert.
 */
package com.zenbeza.social.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.ZenbezaSocialApplication;
import com.zenbeza.social.util.StorageUtil;
import com.zenbeza.social.watch.json.RingModel;

/**
 * 设备不在身边的警告
 */
public class AlarmBleDialogActivity extends BaseActivity implements OnClickListener {

    private TextView tv_dialog_title;
    private TextView tv_dialog_content;
    private TextView btn_close;
    private RelativeLayout layout_full;
    /**
     * Storage key "<userId>_<eqId>" for the ring choice, assigned only when a device is selected.
     */
    private String fileName;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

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
        // setIntent makes later getIntent calls return the newest intent.
        setIntent(intent);
        this.initData();
    }

    private void initData() {
        tv_dialog_title.setText(getString(R.string.watch_warning_title));
        // With no selected device, the message falls back to a generic device name and fileName is
        // not assigned.
        if (application.selectDeviceBean != null) {
            fileName = ZenbezaSocialApplication.getInstance().getUser_2().getUser_id() + "_"
                    + application.selectDeviceBean.eqid;
            tv_dialog_content.setText(String.format(getString(R.string.watch_not_in_the_side),
                    application.selectDeviceBean.title));
        } else {
            tv_dialog_content.setText(String.format(getString(R.string.watch_not_in_the_side),
                    getString(R.string.watch_device_name)));
        }
        // A stored RingModel supplies the ring URL; otherwise the built-in "music1" plays.
        Object object = StorageUtil.readSerialObject(mContext, fileName);
        if (object != null) {
            RingModel model = (RingModel) object;
            application.startPlayNoticeMedia(model.getRingUrl());
        } else {
            application.startPlayNoticeMedia("music1");
        }
        application.sendVibrator(false);
        startThread();
    }

    public void startThread() {
        // Removing pending callbacks first means a repeated alert restarts the 60 seconds instead
        // of adding a second timer.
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
        // Stopping playback here covers closing by tap as well as by the timer, and removing
        // callbacks prevents a later finish on a destroyed activity.
        application.stopPlay();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
