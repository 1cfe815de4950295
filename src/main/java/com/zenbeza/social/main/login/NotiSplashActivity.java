/*
 * A splash screen applies the stored language and shows a logo read from a local file, then routes
 * the user. When launched from a notification, it forwards that notification's extras to the main
 * tab screen. It does this at once if that screen already exists; otherwise it polls until the
 * chat service interface is available. On a normal launch it binds the chat service. If the
 * service is already running, it checks after a delay; if not, it waits for the service's login
 * broadcasts to choose among guide, login and main. One Handler carries both retry runnables, and
 * onDestroy clears them.
 */
package com.zenbeza.social.main.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zenbeza.social.AppManager;
import com.zenbeza.social.R;
import com.zenbeza.social.base.BaseActivity;
import com.zenbeza.social.main.MainTabActivity;
import com.zenbeza.social.main.setting.SettingActivity;
import com.zenbeza.social.net.pojo.User;
import com.zenbeza.social.snsapi.VEChatManager;
import com.zenbeza.social.snsapi.VEChatService;
import com.zenbeza.social.util.BitmapUtil;
import com.zenbeza.social.util.Const;
import com.zenbeza.social.util.DeviceUtils;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.util.PreferenceUtils;
import com.zenbeza.social.util.SerializeUtils;

public class NotiSplashActivity extends BaseActivity {
    public static final String TAG = NotiSplashActivity.class.getSimpleName();
    private ImageView img;
    private Button button;
    /**
     * Becomes true only in createReceiver. On a normal launch with the service already running no
     * receiver is registered, so onDestroy uses this flag to unregister only when registration
     * happened.
     */
    private boolean isunReceiver = false;//表示是否注册过了

    private LoginBroadecastReceiver loginReceiver;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is 0 when no language was chosen. It is applied before setContentView, so
        // the layout is inflated after the change.
        int type = PreferenceUtils.getPrefInt(this, SettingActivity.SETTING_LANG_SELECT_SHARE_KEY, 0);
        DeviceUtils.changeLanguage(type, this);
        setContentView(R.layout.activity_splash);
        img = (ImageView) findViewById(R.id.img);
        button = (Button) findViewById(R.id.but);
        // The logo is a file under the app's root path, wrapped with the file scheme so
        // ImageLoader can load it from local storage.
        String file = Const.getRootPath(mContext) + "/logo.png";
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file), img, BitmapUtil.getLogoImageOPtion());
        // 判断是否被通知请求，如果是就无条件进入主页面
        if (getIntent() != null) {
            boolean isNoti = getIntent().getBooleanExtra("is.noti", false);
            if (isNoti) {
                // If MainTabActivity already exists, the extras are forwarded immediately;
                // otherwise runnable starts polling after 100 ms.
                if (AppManager.getAppManager().existActivity(MainTabActivity.class)) {
                    //直接进入Main界面，不需要启动主界面了
                    notiIntent();
                } else {
                    mHandler.postDelayed(runnable, 100);
                }
            } else {
                ordinaryInto();
            }
        } else {
            ordinaryInto();
        }
    }

    private void notiIntent () {
        String uid = getIntent().getStringExtra("noti.uid");
        String gid = getIntent().getStringExtra("noti.gid");
        // Missing extras default to true for is.sigle and -1 for page_number. is.noti is always
        // set to true on the forwarded intent.
        boolean isSign = getIntent().getBooleanExtra("noti.is.sigle", true);
        Intent intent = new Intent(mContext, MainTabActivity.class);
        intent.putExtra("noti.uid", uid);
        intent.putExtra("noti.gid", gid);
        intent.putExtra("noti.is.sigle", isSign);
        intent.putExtra("is.noti", true);
        intent.putExtra("page_number", getIntent().getIntExtra("page_number", -1));
        startActivity(intent);
        finish();
    }

    private void ordinaryInto () {
        // A running service gets a bind and a single timed check after 500 ms. Otherwise the
        // receiver is registered before binding, so broadcasts the service sends while starting up
        // are caught and drive the routing instead of a timer.
        if (VEChatManager.isServiceRunning()) {
            Lug.i(TAG, "--------------------服务在运行-----------------");
            VEChatManager.getInstance().bindChatService();
            mHandler.postDelayed(jumpToMainUIRunnalbe, 500);
        } else {
            Lug.i(TAG, "--------------------服务重新启动-----------------");
            createReceiver();
            VEChatManager.getInstance().bindChatService();
        }
    }

    private void createReceiver () {
        isunReceiver = true;
        loginReceiver = new LoginBroadecastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VEChatService.FIRST_COME_APP_ACION);
        filter.addAction(VEChatService.NO_LOGIN_ACTION);
        filter.addAction(VEChatService.LOGIN_SUCCESS);
        filter.addAction(VEChatService.LOGIN_FAILE);
        filter.addAction(VEChatService.QUICK_LOGIN_SUCCESS_ACTION);
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Clearing every callback stops both retry loops, which have no limit of their own, once
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (isunReceiver) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * The code shown only posts runnables to this handler; its message callback just logs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            Lug.i(TAG, "begin to  run get server");
        }
    };

    // 接收服务的登录状态广播，决定跳转的页面
    private class LoginBroadecastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            String action = intent.getAction();
            // First-run goes to the guide, no-login and login-failure go to the login screen, and
            // both success actions delay the jump by 2000 ms. Only the success paths keep the
            // splash open for now.
            if (action.equals(VEChatService.FIRST_COME_APP_ACION)) {
                Lug.i(TAG, TAG + "----------------接收到了FIRST_COME_APP_ACION-----------");
                startActivity(new Intent(mContext, GuidePageActivity.class));
                finish();
            } else if (action.equals(VEChatService.NO_LOGIN_ACTION)) {
                Lug.i(TAG, TAG + "----------------接收到了NO_LOGIN_ACTION-----------");
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            } else if (action.equals(VEChatService.LOGIN_SUCCESS)) {/**
             * 连接上服务器，登陆成功，开启主程序
             */
                Lug.i(TAG, TAG + "----------------接收到了LOGIN_SUCCESSN-----------");
                mHandler.postDelayed(jumpToMainUIRunnalbe, 2 * 1000);
            } else if (action.equals(VEChatService.LOGIN_FAILE)) {
                Lug.i(TAG, TAG + "----------------接收到了LOGIN_SUCCESSN-----------");
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            } else if (action.equals(VEChatService.QUICK_LOGIN_SUCCESS_ACTION)) {
                Lug.i(TAG, TAG + "----------------接收到了QUICK_LOGIN_SUCCESS_ACTION-----------");
                //进行跳转逻辑判断
                mHandler.postDelayed(jumpToMainUIRunnalbe, 2 * 1000);
            }
        }
    }

    /**
     * There is no retry limit: it rebinds and checks again every 500 ms until getIZenbezaSns is
     * non-null.
     */
    private Runnable runnable = new Runnable() {
        public void run () {
            if (VEChatManager.getInstance().getIZenbezaSns() != null) {
                notiIntent();
            } else {
                VEChatManager.getInstance().bindChatService();
                mHandler.postDelayed(runnable, 500);
            }
        }
    };
    //连接服务需要时间，服务未就绪时延时重试跳转
    private Runnable jumpToMainUIRunnalbe = new Runnable() {
        public void run () {
            // A missing cached user sends the user to login whatever the service state is.
            User user = (User) SerializeUtils.deserialization(User.FILENAME);
            if (user == null) {
                Lug.i(TAG, "user------缓存数据为空----------------------->");
                Intent loginIntent = new Intent(NotiSplashActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                Lug.i(TAG, "user------缓存数据不为空----------------------->");
                // If the user is cached but the service interface is not ready, it rebinds and
                // retries every 250 ms. After a success broadcast at time 0, the checks run at
                // 2000, 2250, 2500 ms and so on until the interface is non-null.
                if (VEChatManager.getInstance().getIZenbezaSns() != null) {
                    startActivity(new Intent(NotiSplashActivity.this, MainTabActivity.class));
                } else {
                    VEChatManager.getInstance().bindChatService();
                    mHandler.postDelayed(jumpToMainUIRunnalbe, 250);
                    return;
                }
            }
            // This runs on every branch except the one that schedules a retry.
            NotiSplashActivity.this.finish();
        }
    };
}
